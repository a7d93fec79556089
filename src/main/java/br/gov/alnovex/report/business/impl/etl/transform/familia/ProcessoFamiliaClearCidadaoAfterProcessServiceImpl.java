/*
 * Moves citizen fact rows from CALCULAR_ARVORE to CALCULADO once their families have been handled.
 * pages bounds the ids of the citizens still flagged. process then runs one UPDATE for each
 * idMin..idMax slice, using a subquery limited to flagged ids in that slice. No state is kept
 * between calls.
 */
package br.gov.alnovex.report.business.impl.etl.transform.familia;

import static br.gov.alnovex.report.business.impl.etl.transform.familia.FamiliaControleProcessamentoArvoreConstants.CALCULADO;
import static br.gov.alnovex.report.business.impl.etl.transform.familia.FamiliaControleProcessamentoArvoreConstants.CALCULAR_ARVORE;

import br.gov.alnovex.report.business.api.etl.ETLException;
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlChannelContext;
import br.gov.alnovex.report.business.impl.etl.core.pagination.PaginationProcessor;
import br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatCidadao;
import br.gov.bradebex.esus.sql.query.SQLContextNew;
import br.gov.bradebex.esus.util.MinMaxPagination;

import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.NumberExpression;
import com.querydsl.sql.SQLQuery;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ProcessoFamiliaClearCidadaoAfterProcessServiceImpl implements PaginationProcessor {
    private static final Logger log = LoggerFactory.getLogger(ProcessoFamiliaClearCidadaoAfterProcessServiceImpl.class);
    @Inject SQLContextNew sqlContext;

    @Override
    public MinMaxPagination pages(ReportEtlChannelContext context) throws ETLException {
        NumberExpression<Long> colMin = QTbFatCidadao.tbFatCidadao.coSeqFatCidadao.min();
        NumberExpression<Long> colMax = QTbFatCidadao.tbFatCidadao.coSeqFatCidadao.max();
        // The aggregate query always returns one row. When no citizen is flagged, min and max are
        // both null.
        final Tuple singleResult = sqlContext.newQuery()
                .from(QTbFatCidadao.tbFatCidadao)
                .where(QTbFatCidadao.tbFatCidadao.stProcessoFamilia.eq(CALCULAR_ARVORE))
                .select(colMin, colMax).fetchFirst();
        Long min = singleResult.get(colMin);
        Long max = singleResult.get(colMax);

        // The default page size is 500 ids per slice. For ids 1 to 1000, that gives two slices: 1
        // to 500 and 501 to 1000.
        return new MinMaxPagination(min, max, context.getProcessorPageSize(this, 500));
    }

    @Override
    public boolean process(ReportEtlChannelContext context, Long idMin, Long idMax) throws ETLException {
        // The state filter is repeated here so that citizens in the slice with other states keep
        // their value. Only rows still holding CALCULAR_ARVORE change.
        SQLQuery<Long> listSubQuery = sqlContext.subQuery()
                .from(QTbFatCidadao.tbFatCidadao)
                .where(QTbFatCidadao.tbFatCidadao.stProcessoFamilia.eq(CALCULAR_ARVORE)
                        .and(QTbFatCidadao.tbFatCidadao.coSeqFatCidadao.between(idMin, idMax))
                )
                .select(QTbFatCidadao.tbFatCidadao.coSeqFatCidadao);

        long recordsUpdated = sqlContext.update(QTbFatCidadao.tbFatCidadao)
                .set(QTbFatCidadao.tbFatCidadao.stProcessoFamilia, CALCULADO)
                .where(QTbFatCidadao.tbFatCidadao.coSeqFatCidadao.in(listSubQuery))
                .execute();
        log.debug("Registros atualizados: " + recordsUpdated);
        // Always true, even when the update count is zero.
        return true;
    }
}
