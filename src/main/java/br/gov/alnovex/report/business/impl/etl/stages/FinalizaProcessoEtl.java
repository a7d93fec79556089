/*
 * A single ETL stage that closes the current run. It stamps dtProcessamentoConclusao with the
 * current time on the tbDadoRelProcessamento row holding the highest key, then clears the shared
 * ReportEtlCachContext. Setting the conclusion makes this run eligible for
 * DadoRelProcessamentoService's latest-completed-run query.
 */
package br.gov.alnovex.report.business.impl.etl.stages;

import br.gov.alnovex.report.business.api.etl.ETLException;
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlCachContext;
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlChannelContext;
import br.gov.alnovex.report.business.impl.etl.core.SingleProcessor;
import br.gov.alnovex.report.business.impl.etl.service.DadoRelProcessamentoService;
import br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDadoRelProcessamento;
import br.gov.bradebex.esus.sql.query.SQLContextNew;

import java.sql.Timestamp;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FinalizaProcessoEtl implements SingleProcessor {

    @Autowired
    private SQLContextNew sqlContext;

    @Autowired
    private ReportEtlCachContext reportEtlCachContext;

    @Autowired
    private DadoRelProcessamentoService dadoRelProcessamentoService;

    @Override
    public boolean process(ReportEtlChannelContext context) throws ETLException {
        // Picks the row through the MAX subquery. A run row inserted after this one started would
        // receive the stamp instead.
        sqlContext.update(QTbDadoRelProcessamento.tbDadoRelProcessamento)
            .set(QTbDadoRelProcessamento.tbDadoRelProcessamento.dtProcessamentoConclusao, new Timestamp(System.currentTimeMillis()))
                .where(QTbDadoRelProcessamento.tbDadoRelProcessamento.coSeqDadoRelProcessamento.eq(dadoRelProcessamentoService.getSubMaxCoSeq()))
                .execute();
        // The cache is cleared after the update, so entries stay available until the run is
        // recorded as concluded.
        this.reportEtlCachContext.clear();
        return true;
    }
}
