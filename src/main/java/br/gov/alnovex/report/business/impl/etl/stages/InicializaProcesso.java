/*
 * Starts an ETL run by stamping a start time on a processing record and then publishing the
 * current processing situation into the channel context. It looks for the row whose sequence
 * equals the value from getSubMaxCoSeq, has a reprocessing mark and has no start time. If that row
 * exists, its start time is set; otherwise a new record is inserted with the start time.
 */
package br.gov.alnovex.report.business.impl.etl.stages;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDadoRelProcessamento.tbDadoRelProcessamento;

import br.gov.alnovex.report.business.api.etl.ETLException;
import br.gov.alnovex.report.business.api.etl.ReportEtlDadosProcessamentoService;
import br.gov.alnovex.report.business.impl.etl.ReportEtlStarterContext;
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlChannelContext;
import br.gov.alnovex.report.business.impl.etl.core.SingleProcessor;
import br.gov.alnovex.report.business.impl.etl.service.DadoRelProcessamentoService;
import br.gov.bradebex.esus.sql.query.SQLContextNew;
import br.gov.bradebex.esus.sql.query.SQLInsertWrapper;

import java.sql.Timestamp;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class InicializaProcesso implements SingleProcessor {
    
    @Inject
    ReportEtlDadosProcessamentoService reportEtlDadosProcessamentoService;
        
    @Inject
    private SQLContextNew sqlContext;
    
    @Inject
    DadoRelProcessamentoService dadoRelProcessamentoService;

    @Override
    public boolean process(ReportEtlChannelContext context) throws ETLException {

        // Reuses the latest record marked for reprocessing that has not started yet
        Long lastCoSeq = sqlContext.newQuery()
                .from(tbDadoRelProcessamento)
                .where(tbDadoRelProcessamento.dtProcessamentoInicio.isNull().and(tbDadoRelProcessamento.dtMarcaReprocessamento.isNotNull()).and(tbDadoRelProcessamento.coSeqDadoRelProcessamento.eq(dadoRelProcessamentoService.getSubMaxCoSeq())))
                .select(tbDadoRelProcessamento.coSeqDadoRelProcessamento).fetchOne();

        // fetchOne yields null when no row matches, so a fresh processing record is created
        // instead.
        if(lastCoSeq == null) {
            SQLInsertWrapper sqlInsert = dadoRelProcessamentoService.createSqlInsertDadoRelProcessamento();
            sqlInsert.set(tbDadoRelProcessamento.dtProcessamentoInicio, new Timestamp(System.currentTimeMillis())).execute();
        }
        else{
            // Only the matched row is touched, and once its start time is set it no longer
            // satisfies the null-start filter on a later run.
            sqlContext.update(tbDadoRelProcessamento)
                    .set(tbDadoRelProcessamento.dtProcessamentoInicio, new Timestamp(System.currentTimeMillis()))
                    .where(tbDadoRelProcessamento.coSeqDadoRelProcessamento.eq(lastCoSeq)).execute();
        }

        // Loaded after the insert or update so the situation includes the start just recorded.
        // PreparaRelatorioProcessamento reads this key and calls methods on it without a null
        // check.
        context.putValue(ReportEtlStarterContext.DADOS_PROCESSAMENTO_RELATORIO, reportEtlDadosProcessamentoService.loadSituacao());

        // Always reports success; failures surface only as exceptions from the queries.
        return true;
    }
}
