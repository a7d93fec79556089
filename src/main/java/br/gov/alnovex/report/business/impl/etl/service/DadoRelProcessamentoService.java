/*
 * Reads and updates rows of tbDadoRelProcessamento, the table that tracks ETL runs. Several stages
 * treat the row with the highest coSeqDadoRelProcessamento as the current run, through the
 * subquery from getSubMaxCoSeq. New run rows get their key from the column's sequence. The start
 * time of the most recently completed run is read from rows whose start and conclusion are both
 * filled.
 */
package br.gov.alnovex.report.business.impl.etl.service;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDadoRelProcessamento.tbDadoRelProcessamento;

import br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDadoRelProcessamento;
import br.gov.bradebex.esus.sql.q4.TableColumnSequences;
import br.gov.bradebex.esus.sql.query.QueryDslSqlHelper;
import br.gov.bradebex.esus.sql.query.SQLContextNew;
import br.gov.bradebex.esus.sql.query.SQLInsertWrapper;

import com.querydsl.core.types.dsl.SimpleExpression;
import com.querydsl.sql.SQLQuery;

import java.sql.Timestamp;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DadoRelProcessamentoService {

    @Autowired
    private SQLContextNew sqlContext;

    /**
     * Returns an unexecuted insert with the sequence-generated key already set. The caller fills
     * the remaining columns.
     */
    public SQLInsertWrapper createSqlInsertDadoRelProcessamento() {
        SimpleExpression<Long> nextValue = QueryDslSqlHelper
                .nextValue(TableColumnSequences.sequenceOfColumn(QTbDadoRelProcessamento.tbDadoRelProcessamento.coSeqDadoRelProcessamento));
        return sqlContext.insert(tbDadoRelProcessamento)
                .set(tbDadoRelProcessamento.coSeqDadoRelProcessamento, nextValue);
    }

    /**
     * Returns the start time of the completed run with the latest conclusion. It is null when no
     * run has both timestamps.
     */
    public Timestamp getDataInicioUltimoProcessamentoConcluido() {
        return getQueryUltimoProcessamentoConcluido()
                .select(tbDadoRelProcessamento.dtProcessamentoInicio)
                .fetchFirst();
    }

    /**
     * Only rows with both start and conclusion set count as completed. Ordering by conclusion
     * descending makes fetchFirst yield the latest one.
     */
    private SQLQuery<?> getQueryUltimoProcessamentoConcluido() {
        return sqlContext.query().from(tbDadoRelProcessamento)
                .where(tbDadoRelProcessamento.dtProcessamentoInicio.isNotNull())
                .where(tbDadoRelProcessamento.dtProcessamentoConclusao.isNotNull())
                .orderBy(tbDadoRelProcessamento.dtProcessamentoConclusao.desc());
    }
    /**
     * Records stepName as the interrupted step on the current run, meaning the row holding the
     * maximum key.
     */
    public void saveCurrentStep(String stepName) {
        sqlContext.update(tbDadoRelProcessamento)
                .set(tbDadoRelProcessamento.noEtapaInterrompida, stepName)
                .where(tbDadoRelProcessamento.coSeqDadoRelProcessamento.eq(getSubMaxCoSeq()))
                .execute();
    }

    /**
     * Returns a subquery, not a value, so MAX is evaluated inside each update that embeds it. With
     * an empty table MAX is NULL, and an eq against it matches no row.
     */
    public SQLQuery<Long> getSubMaxCoSeq() {
        return sqlContext
                .newQuery()
                .from(QTbDadoRelProcessamento.tbDadoRelProcessamento)
                .select(QTbDadoRelProcessamento.tbDadoRelProcessamento.coSeqDadoRelProcessamento.max());
    }
}
