/*
 * Resets the household state flag on tb_fat_cad_domiciliar once a page has been handled, moving
 * rows from CALCULAR_ARVORE to CALCULADO. As a PaginationProcessor, pages first sets the id range
 * of the rows still flagged CALCULAR_ARVORE, and process is then called with each idMin..idMax
 * slice of that range. Each process call is a single UPDATE and needs no state between pages.
 */
package br.gov.alnovex.report.business.impl.etl.transform.familia;

import static br.gov.alnovex.report.business.impl.etl.transform.familia.FamiliaControleProcessamentoArvoreConstants.CALCULADO;
import static br.gov.alnovex.report.business.impl.etl.transform.familia.FamiliaControleProcessamentoArvoreConstants.CALCULAR_ARVORE;

import br.gov.alnovex.report.business.api.etl.ETLException;
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlChannelContext;
import br.gov.alnovex.report.business.impl.etl.core.pagination.PaginationProcessor;
import br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatCadDomiciliar;
import br.gov.bradebex.esus.sql.query.SQLContextNew;
import br.gov.bradebex.esus.util.MinMaxPagination;

import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.NumberExpression;
import com.querydsl.sql.SQLQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ProcessoFamiliaClearCadastroDomiciliarAfterProcessServiceImpl implements PaginationProcessor {
    private static final Logger log = LoggerFactory.getLogger(ProcessoFamiliaClearCadastroDomiciliarAfterProcessServiceImpl.class);
    private final SQLContextNew sqlContext;

    @Override
    public MinMaxPagination pages(ReportEtlChannelContext context) throws ETLException {
        // MIN and MAX without GROUP BY always give exactly one row, so fetchFirst always has a
        // tuple. When no row is flagged, both values are null.
        NumberExpression<Long> colMin = QTbFatCadDomiciliar.tbFatCadDomiciliar.coSeqFatCadDomiciliar.min();
        NumberExpression<Long> colMax = QTbFatCadDomiciliar.tbFatCadDomiciliar.coSeqFatCadDomiciliar.max();
        final Tuple singleResult = sqlContext.newQuery()
                .from(QTbFatCadDomiciliar.tbFatCadDomiciliar)
                .where(QTbFatCadDomiciliar.tbFatCadDomiciliar.stProcessoFamilia.eq(CALCULAR_ARVORE))
                .select(colMin, colMax).fetchFirst();
        Long min = singleResult.get(colMin);
        Long max = singleResult.get(colMax);

        // A page size of 500 is passed to the context as this processor's default. For example,
        // ids 1 to 1200 would be covered in slices of at most 500 ids each.
        return new MinMaxPagination(min, max, context.getProcessorPageSize(this, 500));
    }

    @Override
    public boolean process(ReportEtlChannelContext context, Long idMin, Long idMax) throws ETLException {
        // The subquery repeats the state filter, so rows in the id range that are in another state
        // keep their value. With idMin 1 and idMax 500, row 37 flagged CALCULAR_ARVORE becomes
        // CALCULADO, while row 40 in another state is left alone.
        SQLQuery<Long> listSubQuery = sqlContext.subQuery()
                .from(QTbFatCadDomiciliar.tbFatCadDomiciliar)
                .where(QTbFatCadDomiciliar.tbFatCadDomiciliar.stProcessoFamilia.eq(CALCULAR_ARVORE)
                        .and(QTbFatCadDomiciliar.tbFatCadDomiciliar.coSeqFatCadDomiciliar.between(idMin, idMax))
                )
                .select(QTbFatCadDomiciliar.tbFatCadDomiciliar.coSeqFatCadDomiciliar);

        long recordsUpdated = sqlContext.update(QTbFatCadDomiciliar.tbFatCadDomiciliar)
                .set(QTbFatCadDomiciliar.tbFatCadDomiciliar.stProcessoFamilia, CALCULADO)
                .where(QTbFatCadDomiciliar.tbFatCadDomiciliar.coSeqFatCadDomiciliar.in(listSubQuery))
                .execute();
        log.debug("Registros atualizados: " + recordsUpdated);
        // Always true, whether or not any row was updated.
        return true;
    }

    public ProcessoFamiliaClearCadastroDomiciliarAfterProcessServiceImpl(final SQLContextNew sqlContext) {
        this.sqlContext = sqlContext;
    }
}
