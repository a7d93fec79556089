/*
 * Spreads the household recalculation flag from rows in PREPARAR_REGISTROS to every related
 * household row, setting them to CALCULAR_ARVORE. pages bounds the ids of rows in
 * PREPARAR_REGISTROS, and process then takes one id slice at a time. For each slice, process
 * collects the rows' origin UUIDs and the CPF and CNS of their family heads. It then flags every
 * household sharing an origin UUID, or holding a family whose head has one of those CPFs or CNSs.
 */
package br.gov.alnovex.report.business.impl.etl.transform.familia;

import static br.gov.alnovex.report.business.impl.etl.transform.familia.FamiliaControleProcessamentoArvoreConstants.CALCULAR_ARVORE;
import static br.gov.alnovex.report.business.impl.etl.transform.familia.FamiliaControleProcessamentoArvoreConstants.PREPARAR_REGISTROS;

import br.gov.alnovex.report.business.api.etl.ETLException;
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlChannelContext;
import br.gov.alnovex.report.business.impl.etl.core.pagination.PaginationProcessor;
import br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatCadDomFamilia;
import br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatCadDomiciliar;
import br.gov.bradebex.esus.sql.query.SQLContextNew;
import br.gov.bradebex.esus.util.MinMaxPagination;

import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.NumberExpression;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class ProcessoFamiliaClearCadastroDomiciliarServiceImpl implements PaginationProcessor {

    @Inject SQLContextNew sqlContext;

    @Override
    public MinMaxPagination pages(ReportEtlChannelContext context) throws ETLException {
        NumberExpression<Long> colMin = QTbFatCadDomiciliar.tbFatCadDomiciliar.coSeqFatCadDomiciliar.min();
        NumberExpression<Long> colMax = QTbFatCadDomiciliar.tbFatCadDomiciliar.coSeqFatCadDomiciliar.max();
        final Tuple singleResult = sqlContext.newQuery()
                .from(QTbFatCadDomiciliar.tbFatCadDomiciliar)
                .where(QTbFatCadDomiciliar.tbFatCadDomiciliar.stProcessoFamilia.eq(PREPARAR_REGISTROS))
                .select(colMin, colMax).fetchFirst();
        Long min = singleResult.get(colMin);
        Long max = singleResult.get(colMax);

        // The default page size here is 100. This is smaller than the 500 used by the clear steps,
        // because each slice fans out into up to three lookups and three updates.
        return new MinMaxPagination(min, max, context.getProcessorPageSize(this, 100));
    }

    @Override
    public boolean process(ReportEtlChannelContext context, Long idMin, Long idMax) throws ETLException {
        // The left join keeps a household that has no family row, giving its UUID with null CPF
        // and CNS. A household with several family rows yields one tuple per family.
        List<Tuple> list = sqlContext.newQuery()
                .from(QTbFatCadDomiciliar.tbFatCadDomiciliar)
                .leftJoin(QTbFatCadDomFamilia.tbFatCadDomFamilia)
                  .on(QTbFatCadDomFamilia.tbFatCadDomFamilia.coFatCadDomiciliar.eq(QTbFatCadDomiciliar.tbFatCadDomiciliar.coSeqFatCadDomiciliar))
                .where(QTbFatCadDomiciliar.tbFatCadDomiciliar.stProcessoFamilia.eq(PREPARAR_REGISTROS)
                        .and(QTbFatCadDomiciliar.tbFatCadDomiciliar.coSeqFatCadDomiciliar.between(idMin, idMax))
                )
                .select(QTbFatCadDomiciliar.tbFatCadDomiciliar.nuUuidFichaOrigem,
                        QTbFatCadDomFamilia.tbFatCadDomFamilia.nuCnsResponsavel,
                        QTbFatCadDomFamilia.tbFatCadDomFamilia.nuCpfResponsavel
                )
        .fetch();

        // Sets remove the duplicates that the join produces, so each value is sent to the IN lists
        // once.
        Set<String> nuUuidFichaOrigems = new HashSet<>();
        Set<String> nuCnsResponsavels = new HashSet<>();
        Set<String> nuCpfResponsaveis = new HashSet<>();

        for (Tuple tuple : list) {
            String nuUuidFichaOrigem = tuple.get(QTbFatCadDomiciliar.tbFatCadDomiciliar.nuUuidFichaOrigem);
            String nuCnsResponsavel = tuple.get(QTbFatCadDomFamilia.tbFatCadDomFamilia.nuCnsResponsavel);
            String nuCpfResponsavel = tuple.get(QTbFatCadDomFamilia.tbFatCadDomFamilia.nuCpfResponsavel);

            // Nulls are skipped because SQL IN never matches NULL. A household row whose
            // nuUuidFichaOrigem is null is therefore not changed by any of the three updates.
            if(nuUuidFichaOrigem != null) {
                nuUuidFichaOrigems.add(nuUuidFichaOrigem);
            }
            if(nuCnsResponsavel != null) {
                nuCnsResponsavels.add(nuCnsResponsavel);
            }
            if(nuCpfResponsavel != null) {
                nuCpfResponsaveis.add(nuCpfResponsavel);
            }
        }

        // Each update runs only for a non-empty set, so no query is built with an empty IN list.
        // The ne condition skips rows that already hold CALCULAR_ARVORE.
        if (!nuUuidFichaOrigems.isEmpty()) {
            sqlContext.update(QTbFatCadDomiciliar.tbFatCadDomiciliar)
            .set(QTbFatCadDomiciliar.tbFatCadDomiciliar.stProcessoFamilia, CALCULAR_ARVORE)
            .where(QTbFatCadDomiciliar.tbFatCadDomiciliar.nuUuidFichaOrigem
                    .in(nuUuidFichaOrigems)
                    .and(QTbFatCadDomiciliar.tbFatCadDomiciliar.stProcessoFamilia.ne(CALCULAR_ARVORE)))
            .execute();
        }

        if (!nuCpfResponsaveis.isEmpty()) {
            // Example: the page holds A, with uuid u1 and head CPF c1, and B, with uuid u2 and no
            // family row. The first update flags u1 and u2. Family rows with CPF c1 then give u1
            // and u7, so u7 is flagged too, and u1 is skipped by the ne condition.
            List<String> nuUuidFichaOrigemByCpfResponsavel =
                    sqlContext.newQuery().from(QTbFatCadDomFamilia.tbFatCadDomFamilia)
                            .where(QTbFatCadDomFamilia.tbFatCadDomFamilia.nuCpfResponsavel.in(nuCpfResponsaveis))
                    .select(QTbFatCadDomFamilia.tbFatCadDomFamilia.nuUuidFichaOrigem)
            .fetch();

            if (!nuUuidFichaOrigemByCpfResponsavel.isEmpty()) {
                sqlContext.update(QTbFatCadDomiciliar.tbFatCadDomiciliar)
                        .set(QTbFatCadDomiciliar.tbFatCadDomiciliar.stProcessoFamilia, CALCULAR_ARVORE)
                        .where(QTbFatCadDomiciliar.tbFatCadDomiciliar.nuUuidFichaOrigem
                                .in(new HashSet<>(nuUuidFichaOrigemByCpfResponsavel))
                                .and(QTbFatCadDomiciliar.tbFatCadDomiciliar.stProcessoFamilia.ne(CALCULAR_ARVORE)))
                        .execute();
            }
        }

        // The CNS pass works like the CPF pass. A household reached by both only gets updated
        // once, because the second UPDATE's ne condition excludes it.
        if (!nuCnsResponsavels.isEmpty()) {
            List<String> nuUuidFichaOrigemByCnsResponsavel =
                    sqlContext.newQuery().from(QTbFatCadDomFamilia.tbFatCadDomFamilia)
                            .where(QTbFatCadDomFamilia.tbFatCadDomFamilia.nuCnsResponsavel.in(nuCnsResponsavels))
                    .select(QTbFatCadDomFamilia.tbFatCadDomFamilia.nuUuidFichaOrigem)
            .fetch();

            if (!nuUuidFichaOrigemByCnsResponsavel.isEmpty()) {
                sqlContext.update(QTbFatCadDomiciliar.tbFatCadDomiciliar)
                        .set(QTbFatCadDomiciliar.tbFatCadDomiciliar.stProcessoFamilia, CALCULAR_ARVORE)
                        .where(QTbFatCadDomiciliar.tbFatCadDomiciliar.nuUuidFichaOrigem
                                .in(new HashSet<>(nuUuidFichaOrigemByCnsResponsavel))
                                .and(QTbFatCadDomiciliar.tbFatCadDomiciliar.stProcessoFamilia.ne(CALCULAR_ARVORE)))
                        .execute();
            }
        }

        // Always true. Rows of the slice with a null UUID keep PREPARAR_REGISTROS after this call.
        return true;
    }
}
