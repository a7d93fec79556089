/*
 * Keeps a bounded log of error stack traces in the tbDadoRelProcErros table. registrarStackTrace
 * counts the stored rows. Once the count reaches COUNTSIZE it deletes the single row with the
 * oldest dtErro. It then inserts the new trace stamped with the current time, through a builder
 * that takes the key from the column's sequence. Count, delete and insert are declared as one
 * transaction.
 */
package br.gov.alnovex.report.business.impl.etl.service;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDadoRelProcErros.tbDadoRelProcErros;

import br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDadoRelProcErros;
import br.gov.bradebex.esus.sql.q4.TableColumnSequences;
import br.gov.bradebex.esus.sql.query.QueryDslSqlHelper;
import br.gov.bradebex.esus.sql.query.SQLContextNew;
import br.gov.bradebex.esus.sql.query.SQLInsertWrapper;

import com.querydsl.core.types.dsl.SimpleExpression;

import java.sql.Timestamp;

import javax.inject.Inject;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class DadoRelProcessamentoErrosService {

    /**
     * Row threshold: at 20 or more stored rows, one oldest row is removed before each insert. With
     * exactly 20 rows, a call leaves 20.
     */
    private final int COUNTSIZE = 20;

    @Inject
    private SQLContextNew sqlContext;

    /**
     * Starts an insert whose primary key is the next value of the sequence bound to
     * coSeqDadoRelProcErros. Callers add the other columns and execute it.
     */
    protected SQLInsertWrapper createSqlInsertDadoRelProcessamentoErros() {
        SimpleExpression<Long> nextValue = QueryDslSqlHelper
                .nextValue(TableColumnSequences.sequenceOfColumn(QTbDadoRelProcErros.tbDadoRelProcErros.coSeqDadoRelProcErros));
        return sqlContext.insert(tbDadoRelProcErros)
                .set(tbDadoRelProcErros.coSeqDadoRelProcErros, nextValue);
    }

    @Transactional
    public void registrarStackTrace(String stacktrace) {
        // Counts every row in the table. No filter is applied, so all logged errors count toward
        // the limit.
        long count = sqlContext.query().from(tbDadoRelProcErros).fetchCount();

        if(count >= COUNTSIZE) {
            // Picks the row with the earliest dtErro. limit(1) with fetchFirst returns one id, or
            // null when nothing matches.
            Long idMaisAntigo = sqlContext.query().from(tbDadoRelProcErros).orderBy(tbDadoRelProcErros.dtErro.asc()).limit(1).select(tbDadoRelProcErros.coSeqDadoRelProcErros).fetchFirst();
            // Guards against a null id, for example if the rows vanished between the count and
            // this query.
            if (idMaisAntigo != null) {
                sqlContext.delete(tbDadoRelProcErros).where(tbDadoRelProcErros.coSeqDadoRelProcErros.eq(idMaisAntigo)).execute();
            }
        }

        // Each call deletes at most one row. If the table already holds more than 20 rows, it
        // stays above the limit.
        createSqlInsertDadoRelProcessamentoErros()
                .set(tbDadoRelProcErros.dtErro, new Timestamp(System.currentTimeMillis()))
                .set(tbDadoRelProcErros.dsStacktrace, stacktrace)
                .execute();
    }
}
