package br.gov.bradebex.esus.sql.query;

import com.querydsl.sql.Configuration;
import com.querydsl.sql.RelationalPath;
import com.querydsl.sql.dml.AbstractSQLInsertClause;

import java.sql.Connection;
import java.util.function.Supplier;

/**
 * Stand-in for the insert clause of the outside persistence library: querydsl's SQL insert, whose
 * set calls return the wrapper itself.
 */
public class SQLInsertWrapper extends AbstractSQLInsertClause<SQLInsertWrapper> {

	public SQLInsertWrapper(Supplier<Connection> connection, Configuration configuration, RelationalPath<?> table) {
		super(connection, configuration, table);
	}
}
