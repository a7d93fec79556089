/*
 * A single ETL stage that marks the production phase as finished. It reads the smallest and
 * largest coDimTempo in tbFatFichas. It then updates the run row identified by the context's
 * DadosProcessamentoRelatorioDTO id in one statement. That statement sets the production timestamp
 * to now and stores the two values as coDimTempoInicio and coDimTempoFinal.
 */
package br.gov.alnovex.report.business.impl.etl.stages;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatFichas.tbFatFichas;

import br.gov.alnovex.report.business.api.etl.ETLException;
import br.gov.alnovex.report.business.impl.etl.ReportEtlStarterContext;
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlChannelContext;
import br.gov.alnovex.report.business.impl.etl.core.SingleProcessor;
import br.gov.alnovex.report.common.api.processamento.DadosProcessamentoRelatorioDTO;
import br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDadoRelProcessamento;
import br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatFichas;
import br.gov.bradebex.esus.sql.query.SQLContextNew;

import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.NumberPath;

import java.sql.Timestamp;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class FinalizaProcessoProducao implements SingleProcessor {

    @Inject
    private SQLContextNew sqlContext;

    @Override
    public boolean process(ReportEtlChannelContext context) throws ETLException {
        final DadosProcessamentoRelatorioDTO dadosProcessamentoRelatorioDTO = context
                .getValue(ReportEtlStarterContext.DADOS_PROCESSAMENTO_RELATORIO, DadosProcessamentoRelatorioDTO.class);

        // The bounds cover every row in tbFatFichas, not only rows loaded in this run.
        NumberPath<Long> coDimTempo = QTbFatFichas.tbFatFichas.coDimTempo;

        // An aggregate without GROUP BY always returns one row. On an empty table both values are
        // null, and null is written to the run row.
        Tuple uniqueResult = sqlContext.newQuery().from(tbFatFichas)
                .select(coDimTempo.min().as("min"), coDimTempo.max().as("max"))
                .fetchOne();

        // Values are read by position, matching the select order: 0 is min and 1 is max. The
        // aliases are not used for lookup.
        Long minDate = uniqueResult.get(0, Long.class);
        Long maxDate = uniqueResult.get(1, Long.class);

        // The where clause sits between the set calls, but the builder still produces one UPDATE,
        // writing all three columns together.
        sqlContext.update(QTbDadoRelProcessamento.tbDadoRelProcessamento)
                .set(QTbDadoRelProcessamento.tbDadoRelProcessamento.dtProcessamentoProducao, new Timestamp(System.currentTimeMillis()))
                .where(QTbDadoRelProcessamento.tbDadoRelProcessamento.coSeqDadoRelProcessamento.eq(dadosProcessamentoRelatorioDTO.getId()))
                .set(QTbDadoRelProcessamento.tbDadoRelProcessamento.coDimTempoInicio, minDate)
                .set(QTbDadoRelProcessamento.tbDadoRelProcessamento.coDimTempoFinal, maxDate)
                .execute();

        return true;
    }
}
