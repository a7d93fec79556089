package br.gov.bradebex.esus.sql.query;

import com.querydsl.core.types.Ops;
import com.querydsl.sql.Configuration;
import com.querydsl.sql.PostgreSQLTemplates;
import com.querydsl.sql.RelationalPath;
import com.querydsl.sql.SQLQuery;
import com.querydsl.sql.SQLQueryFactory;
import com.querydsl.sql.dml.SQLDeleteClause;
import com.querydsl.sql.dml.SQLUpdateClause;

import javax.inject.Inject;
import javax.sql.DataSource;

import org.springframework.jdbc.datasource.TransactionAwareDataSourceProxy;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the SQL context of the outside persistence library: querydsl's SQL factory with the
 * PostgreSQL templates over the run's DataSource; lower() also strips the diacritics, so that a
 * LIKE of QueryUtils matches whatever the case and accents. The connection follows the current
 * Spring transaction, and outside one each statement takes and closes its own.
 */
@Component
public class SQLContextNew {

	private static final String ACENTUADAS = "áàâãäéèêëíìîïóòôõöúùûüçÁÀÂÃÄÉÈÊËÍÌÎÏÓÒÔÕÖÚÙÛÜÇ";
	private static final String SEM_ACENTO = "aaaaaeeeeiiiiooooouuuucaaaaaeeeeiiiiooooouuuuc";

	private final SQLQueryFactory factory;

	@Inject
	public SQLContextNew(DataSource dataSource) {
		this.factory = new SQLQueryFactory(new Configuration(new PostgreSQLTemplates() {
			{
				add(Ops.LOWER, "translate(lower({0}), '" + ACENTUADAS + "', '" + SEM_ACENTO + "')");
			}
		}), new TransactionAwareDataSourceProxy(dataSource));
	}

	public SQLQuery<?> newQuery() {
		return factory.query();
	}

	public SQLQuery<?> query() {
		return factory.query();
	}

	/**
	 * A query without a connection, to be embedded in another statement.
	 */
	public SQLQuery<?> subQuery() {
		return new SQLQuery<Void>();
	}

	public SQLInsertWrapper insert(RelationalPath<?> table) {
		return new SQLInsertWrapper(factory::getConnection, factory.getConfiguration(), table);
	}

	public SQLUpdateClause update(RelationalPath<?> table) {
		return factory.update(table);
	}

	public SQLDeleteClause delete(RelationalPath<?> table) {
		return factory.delete(table);
	}
}
