/*
 * Builds the selection of citizen ids whose tb_ods_cidadaos_vinculados data must be rebuilt, which
 * the superclass uses as its insert selection. The ids come from a union of three queries. The
 * first takes citizens flagged as processing in the pending table. The second takes ODS rows that
 * point to a missing fact row. The third takes active, team-linked citizens that have no ODS row
 * yet. The union is aliased cidadaos_reprocessar, and getIdColumn exposes its co_cidadao column as
 * the id. Errors go to the shared status command.
 */
package br.gov.alnovex.report.business.impl.etl.stages.odscidadaosvinculados;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbAcompCidadaosVincPend.tbAcompCidadaosVincPend;
import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbCidadao.tbCidadao;
import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbCidadaoVinculacaoEquipe.tbCidadaoVinculacaoEquipe;
import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbEquipe.tbEquipe;
import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatCidadaoPec.tbFatCidadaoPec;
import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbOdsCidadaosVinculados.tbOdsCidadaosVinculados;
import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbUnidadeSaude.tbUnidadeSaude;

import br.gov.alnovex.report.business.impl.etl.core.pagination.AbstractAuxTableInsertProcessor;

import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.SimplePath;
import com.querydsl.sql.SQLExpressions;
import com.querydsl.sql.SQLQuery;
import com.querydsl.sql.Union;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PrepararOdsCidadaosVinculadosProcessor extends AbstractAuxTableInsertProcessor {

    private static final int DISABLED_TIMEOUT = -1;
    /**
     * The derived-table alias for the union; co_cidadao below has to match the column name the
     * union produces for the citizen id.
     */
    private static final SimplePath<Long> cidadaosReprocessar = Expressions.path(Long.class, "cidadaos_reprocessar");
    private static final NumberPath<Long> coCidadao = Expressions.numberPath(Long.class, cidadaosReprocessar, "co_cidadao");

    @Autowired
    private EtlCidadaosVinculadosProcessamentoStatusCommand statusCommand;

    @Override
    public Integer transactionTimeout() {
        return DISABLED_TIMEOUT;
    }

    @Override
    protected SQLQuery<?> insertSelectionQuery() {
        // SQL UNION drops duplicates, so a citizen found by more than one query is listed once.
        Union<Long> union = SQLExpressions.union(cidadaosPendentesQuery(), cidadaosOrfaosQuery(), cidadaosSemRegistroQuery());
        return sqlContext.subQuery().from(union, cidadaosReprocessar);
    }

    private SQLQuery<Long> cidadaosPendentesQuery() {
        // Only rows with st_processando equal to 1 count as pending, and other values are ignored.
        return sqlContext.subQuery()
                .select(tbAcompCidadaosVincPend.coCidadao)
                .from(tbAcompCidadaosVincPend)
                .where(tbAcompCidadaosVincPend.stProcessando.eq(1));
    }

    private SQLQuery<Long> cidadaosOrfaosQuery() {
        return sqlContext.subQuery()
                .select(tbOdsCidadaosVinculados.coCidadao)
                .from(tbOdsCidadaosVinculados)
                .where(isCoFatCidadaoPecOrfao());
    }

    private SQLQuery<Long> cidadaosSemRegistroQuery() {
        // The inner joins keep only links whose CNES resolves to a health unit and whose INE
        // resolves to an active team of that same unit. A link to an inactive team, or to a team
        // of another unit, is dropped.
        return sqlContext.subQuery()
                .select(tbCidadaoVinculacaoEquipe.coCidadao)
                .from(tbCidadaoVinculacaoEquipe)
                .innerJoin(tbCidadao)
                .on(tbCidadao.coSeqCidadao.eq(tbCidadaoVinculacaoEquipe.coCidadao))
                .innerJoin(tbUnidadeSaude)
                .on(tbUnidadeSaude.nuCnes.eq(tbCidadaoVinculacaoEquipe.nuCnes))
                .innerJoin(tbEquipe)
                .on(tbEquipe.nuIne.eq(tbCidadaoVinculacaoEquipe.nuIne)
                        .and(tbEquipe.coUnidadeSaude.eq(tbUnidadeSaude.coSeqUnidadeSaude))
                                .and(tbEquipe.stAtivo.eq(1)))
                .where(tbCidadaoVinculacaoEquipe.stSaidaCadastroObito.eq(0),
                        tbCidadaoVinculacaoEquipe.stSaidaCadastroTerritorio.eq(0),
                        tbCidadao.stFaleceu.eq(0),
                        tbCidadao.stAtivo.eq(1),
                        tbCidadao.coRacaCor.isNotNull(),
                        sqlContext.subQuery().from(tbOdsCidadaosVinculados)
                                .where(tbOdsCidadaosVinculados.coCidadao.eq(tbCidadaoVinculacaoEquipe.coCidadao))
                                .notExists()
                );
    }

    /**
     * A null co_fat_cidadao_pec is not orphaned. Only a non-null reference with no
     * tb_fat_cidadao_pec row counts, for example a value of 42 when no fact row 42 exists.
     */
    private BooleanExpression isCoFatCidadaoPecOrfao() {
        return tbOdsCidadaosVinculados.coFatCidadaoPec.isNotNull()
                .and(sqlContext.subQuery()
                        .from(tbFatCidadaoPec)
                        .where(tbFatCidadaoPec.coSeqFatCidadaoPec.eq(tbOdsCidadaosVinculados.coFatCidadaoPec))
                        .notExists()
                );
    }

    @Override
    protected NumberPath<Long> getIdColumn() {
        return coCidadao;
    }

    @Override
    protected void onError(Exception exception) {
        statusCommand.updateStatusWithError(exception.getMessage());
    }
}
