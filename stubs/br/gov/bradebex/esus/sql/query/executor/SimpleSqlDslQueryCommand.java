package br.gov.bradebex.esus.sql.query.executor;

import br.ufsc.bridge.querydsl.selection.Select;

import com.querydsl.sql.SQLQuery;

/**
 * Stand-in for the paged query command of the outside persistence library: what to select and the
 * rest of the query (from, where, group by). P is the type of the command's parameter.
 */
public abstract class SimpleSqlDslQueryCommand<P, T> {

	public abstract Select<T> select();

	public abstract void query(SQLQuery<T> sqlQuery);
}
