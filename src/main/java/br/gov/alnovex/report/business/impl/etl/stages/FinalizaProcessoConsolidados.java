/*
 * A single ETL stage that marks the consolidated phase as finished. It takes
 * DadosProcessamentoRelatorioDTO from the channel context under DADOS_PROCESSAMENTO_RELATORIO. It
 * then sets dtProcessamentoConsolidados to the current time on the run row with that DTO's id. The
 * injected ReportEtlDadosProcessamentoService is not used here.
 */
package br.gov.alnovex.report.business.impl.etl.stages;

import br.gov.alnovex.report.business.api.etl.ETLException;
import br.gov.alnovex.report.business.api.etl.ReportEtlDadosProcessamentoService;
import br.gov.alnovex.report.business.impl.etl.ReportEtlStarterContext;
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlChannelContext;
import br.gov.alnovex.report.business.impl.etl.core.SingleProcessor;
import br.gov.alnovex.report.common.api.processamento.DadosProcessamentoRelatorioDTO;
import br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDadoRelProcessamento;
import br.gov.bradebex.esus.sql.query.SQLContextNew;

import java.sql.Timestamp;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class FinalizaProcessoConsolidados implements SingleProcessor {

    @Inject
    ReportEtlDadosProcessamentoService reportEtlDadosProcessamentoService;

    @Inject
    private SQLContextNew sqlContext;

    @Override
    public boolean process(ReportEtlChannelContext context) throws ETLException {
        // The DTO must already be in the context. If it is absent, getId on the next statement
        // fails.
        final DadosProcessamentoRelatorioDTO dadosProcessamentoRelatorioDTO = context
                .getValue(ReportEtlStarterContext.DADOS_PROCESSAMENTO_RELATORIO, DadosProcessamentoRelatorioDTO.class);

        // Targets the run by the DTO's id, not by the max-key subquery other stages use. Only that
        // row is stamped.
        sqlContext.update(QTbDadoRelProcessamento.tbDadoRelProcessamento)
                .set(QTbDadoRelProcessamento.tbDadoRelProcessamento.dtProcessamentoConsolidados, new Timestamp(System.currentTimeMillis()))
                .where(QTbDadoRelProcessamento.tbDadoRelProcessamento.coSeqDadoRelProcessamento.eq(dadosProcessamentoRelatorioDTO.getId()))
                .execute();
        // Success is reported even if no row matched the id.
        return true;
    }
}
