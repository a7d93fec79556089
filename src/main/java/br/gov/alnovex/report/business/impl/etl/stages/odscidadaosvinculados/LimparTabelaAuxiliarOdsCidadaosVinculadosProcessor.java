/*
 * Truncates the auxiliary number table, emptying the queue of citizen ids that the ODS delete
 * stage reads.
 */
package br.gov.alnovex.report.business.impl.etl.stages.odscidadaosvinculados;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbEtlAuxiliarNumber.tbEtlAuxiliarNumber;

import br.gov.alnovex.report.business.api.etl.ETLException;
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlChannelContext;
import br.gov.alnovex.report.business.impl.etl.core.SingleProcessor;
import br.ufsc.bridge.pec.data.database.TruncateTableService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LimparTabelaAuxiliarOdsCidadaosVinculadosProcessor implements SingleProcessor {

    @Autowired
    private EtlCidadaosVinculadosProcessamentoStatusCommand statusCommand;
    @Autowired
    private TruncateTableService truncateTableService;

    @Override
    public boolean process(final ReportEtlChannelContext context) throws ETLException {
        try {
            truncateTableService.execute(tbEtlAuxiliarNumber.getTableName());
            return true;
        } catch (Exception e) {
            // The status is updated before rethrowing, so the message is recorded even if the
            // caller handles the ETLException, and the original exception is kept as the cause.
            statusCommand.updateStatusWithError(e.getMessage());
            throw new ETLException("Erro ao limpar a tabela auxiliar dos vínculos de cidadãos vinculados", e);
        }
    }
}
