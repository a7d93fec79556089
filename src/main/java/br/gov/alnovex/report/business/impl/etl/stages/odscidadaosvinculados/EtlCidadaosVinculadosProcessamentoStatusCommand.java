package br.gov.alnovex.report.business.impl.etl.stages.odscidadaosvinculados;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbEtlCidadaosVincStatus.tbEtlCidadaosVincStatus;

import br.gov.bradebex.esus.sql.query.SQLContextNew;

import java.sql.Timestamp;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Records in tbEtlCidadaosVincStatus that the linked-citizens processing failed, with the message
 * and the time.
 */
@Component
public class EtlCidadaosVinculadosProcessamentoStatusCommand {

    @Autowired
    private SQLContextNew sqlContext;

    /**
     * Runs in a transaction of its own, so the record is kept when the failed stage's transaction
     * is rolled back.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void updateStatusWithError(String message) {
        sqlContext.insert(tbEtlCidadaosVincStatus)
                .set(tbEtlCidadaosVincStatus.dtErro, new Timestamp(System.currentTimeMillis()))
                .set(tbEtlCidadaosVincStatus.dsMensagemErro, message)
                .execute();
    }
}
