/*
 * Flags households for recalculation when any of their family heads is a citizen flagged
 * CALCULAR_ARVORE. pages bounds the ids of the flagged citizens. For each id slice, process
 * matches those citizens against the family rows by CPF or CNS, then sets the owning household
 * rows to CALCULAR_ARVORE. Its subquery reads the citizens' CALCULAR_ARVORE state, so
 * ProcessoFamiliaClearCidadaoAfterProcessServiceImpl must not move the same range to CALCULADO
 * before this runs, or nothing would match.
 */
package br.gov.alnovex.report.business.impl.etl.transform.familia;

import static br.gov.alnovex.report.business.impl.etl.transform.familia.FamiliaControleProcessamentoArvoreConstants.CALCULAR_ARVORE;

import br.gov.alnovex.report.business.api.etl.ETLException;
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlChannelContext;
import br.gov.alnovex.report.business.impl.etl.core.pagination.PaginationProcessor;
import br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatCadDomFamilia;
import br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatCadDomiciliar;
import br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatCidadao;
import br.gov.bradebex.esus.sql.query.SQLContextNew;
import br.gov.bradebex.esus.util.MinMaxPagination;

import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.NumberExpression;
import com.querydsl.sql.SQLQuery;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class ProcessoFamiliaClearCidadaoFamiliaServiceImpl implements PaginationProcessor {

    @Inject SQLContextNew sqlContext;

    @Override
    public MinMaxPagination pages(ReportEtlChannelContext context) throws ETLException {
        NumberExpression<Long> colMin = QTbFatCidadao.tbFatCidadao.coSeqFatCidadao.min();
        NumberExpression<Long> colMax = QTbFatCidadao.tbFatCidadao.coSeqFatCidadao.max();
        final Tuple singleResult = sqlContext.newQuery()
                .from(QTbFatCidadao.tbFatCidadao)
                .where(QTbFatCidadao.tbFatCidadao.stProcessoFamilia.eq(CALCULAR_ARVORE))
                .select(colMin, colMax).fetchFirst();
        Long min = singleResult.get(colMin);
        Long max = singleResult.get(colMax);

        // This uses the same range and the same default page size of 500 as the citizen clear
        // step, so both walk identical slices.
        return new MinMaxPagination(min, max, context.getProcessorPageSize(this, 500));
    }

    @Override
    public boolean process(ReportEtlChannelContext context, Long idMin, Long idMax) throws ETLException {

        // Households whose family head (by CPF or CNS) is one of the citizens in this page
        SQLQuery<Long> subQueryFamilia = sqlContext.subQuery().from(QTbFatCidadao.tbFatCidadao)
                .join(QTbFatCadDomFamilia.tbFatCadDomFamilia)
                .on(QTbFatCadDomFamilia.tbFatCadDomFamilia.nuCpfResponsavel.eq(QTbFatCidadao.tbFatCidadao.nuCpfCidadao)
                        .or(QTbFatCadDomFamilia.tbFatCadDomFamilia.nuCnsResponsavel.eq(QTbFatCidadao.tbFatCidadao.nuCns)
                        )
                )
                .where(QTbFatCidadao.tbFatCidadao.coSeqFatCidadao.between(idMin, idMax)
                        .and(QTbFatCidadao.tbFatCidadao.stProcessoFamilia.eq(CALCULAR_ARVORE)))
                .select(QTbFatCadDomFamilia.tbFatCadDomFamilia.coFatCadDomiciliar);

        // The ne condition leaves households that already hold CALCULAR_ARVORE unchanged, so
        // running a slice again does not update them a second time.
        sqlContext.update(QTbFatCadDomiciliar.tbFatCadDomiciliar)
            .set(QTbFatCadDomiciliar.tbFatCadDomiciliar.stProcessoFamilia, CALCULAR_ARVORE)
            .where(QTbFatCadDomiciliar.tbFatCadDomiciliar.coSeqFatCadDomiciliar
                    .in(subQueryFamilia)
                    .and(QTbFatCadDomiciliar.tbFatCadDomiciliar.stProcessoFamilia.ne(CALCULAR_ARVORE)))
            .execute();
        // Always true, whether or not any household was flagged.
        return true;
    }
}
