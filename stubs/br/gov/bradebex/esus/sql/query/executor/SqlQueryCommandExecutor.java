package br.gov.bradebex.esus.sql.query.executor;

import br.gov.bradebex.esus.sql.query.SQLContextNew;
import br.ufsc.bridge.data.domain.PageSpec;

import com.querydsl.sql.SQLQuery;
import com.triplice.seriet10.common.types.PageDTO;

import java.util.List;

/**
 * Stand-in for the query command executor of the outside persistence library: runs a command's query
 * on the SQL context, one page of it.
 */
public class SqlQueryCommandExecutor {

	private final SQLContextNew sqlContext;

	public SqlQueryCommandExecutor(SQLContextNew sqlContext) {
		this.sqlContext = sqlContext;
	}

	/**
	 * Counts the rows of the command's query, then fetches those of the page, in the page's order.
	 * The commands read their parameter from their own fields, so param is not passed on.
	 */
	@SuppressWarnings("deprecation")
	public <P, T> PageDTO<T> executeQueryPaging(SimpleSqlDslQueryCommand<P, T> command, PageSpec pageSpec, P param) {
		long total = query(command).fetchCount();
		SQLQuery<T> page = query(command);
		if (pageSpec.getOrder() != null) {
			page.orderBy(pageSpec.getOrder());
		}
		List<T> results = page.offset((long) pageSpec.getPageIndex() * pageSpec.getPageLength())
				.limit(pageSpec.getPageLength()).fetch();
		return new PageDTO<>(results, total);
	}

	/**
	 * A new query of the command: each statement ends (and outside a transaction closes) its connection.
	 */
	private <T> SQLQuery<T> query(SimpleSqlDslQueryCommand<?, T> command) {
		SQLQuery<T> query = sqlContext.newQuery().select(command.select().projection());
		command.query(query);
		return query;
	}
}
