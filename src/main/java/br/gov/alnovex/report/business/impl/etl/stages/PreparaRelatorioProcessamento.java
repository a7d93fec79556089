/*
 * Resets the processing state of every report-processing row, page by page, when the current run
 * carries a processing mark. pages reads the situation object that InicializaProcesso stored in
 * the context. If the object has a mark, pages takes the smallest and largest row sequence from
 * the table; otherwise it leaves both bounds null. The pagination driver then calls process for
 * each id range, which clears the date and error message and zeroes the status and reprocess
 * flags.
 */
package br.gov.alnovex.report.business.impl.etl.stages;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbRelatorioProcessamento.tbRelatorioProcessamento;

import br.gov.alnovex.report.business.api.etl.ETLException;
import br.gov.alnovex.report.business.api.etl.ReportEtlDadosProcessamentoService;
import br.gov.alnovex.report.business.impl.etl.ReportEtlStarterContext;
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlChannelContext;
import br.gov.alnovex.report.business.impl.etl.core.pagination.PaginationProcessor;
import br.gov.alnovex.report.common.api.processamento.DadosProcessamentoRelatorioDTO;
import br.gov.bradebex.esus.sql.query.SQLContextNew;
import br.gov.bradebex.esus.util.MinMaxPagination;

import com.querydsl.core.Tuple;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class PreparaRelatorioProcessamento implements PaginationProcessor {

    @Inject
    ReportEtlDadosProcessamentoService reportEtlDadosProcessamentoService;

    @Inject
    private SQLContextNew sqlContext;

    @Override
    public MinMaxPagination pages(ReportEtlChannelContext context) throws ETLException {
        Long min = null;
        Long max = null;
        // The situation object must already be in the context, or the next line throws a
        // NullPointerException.
        DadosProcessamentoRelatorioDTO dadosProcessamentoRelatorioDTO = context.getValue(ReportEtlStarterContext.DADOS_PROCESSAMENTO_RELATORIO, DadosProcessamentoRelatorioDTO.class);
        if(dadosProcessamentoRelatorioDTO.getDataMarcaProcessamento() != null){
            // An unfiltered min/max aggregate returns exactly one row. On an empty table both
            // values come back null.
            Tuple uniqueResult = sqlContext.newQuery().from(tbRelatorioProcessamento)
                    .select(tbRelatorioProcessamento.coSeqRelatorioProcessamento.min(), tbRelatorioProcessamento.coSeqRelatorioProcessamento.max()).fetchOne();
            min = uniqueResult.get(tbRelatorioProcessamento.coSeqRelatorioProcessamento.min());
            max = uniqueResult.get(tbRelatorioProcessamento.coSeqRelatorioProcessamento.max());

        }
        // The page size is the context's setting for this processor, falling back to 1000.
        return new MinMaxPagination(min, max, context.getProcessorPageSize(this, 1000));

    }

    @Override
    public boolean process(ReportEtlChannelContext context, Long idMin, Long idMax) throws ETLException {

        // Resets the processing state of the records in the page
        sqlContext.update(tbRelatorioProcessamento)
                .setNull(tbRelatorioProcessamento.dtProcessamento)
                .set(tbRelatorioProcessamento.stProcessamento, 0)
                .set(tbRelatorioProcessamento.stReprocessar, 0)
                .setNull(tbRelatorioProcessamento.dsMensagemErro)
                .where(tbRelatorioProcessamento.coSeqRelatorioProcessamento.between(idMin,idMax)).execute();

        // Returns true for every page; a failed update propagates as an exception.
        return true;
    }
}
