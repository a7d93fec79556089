package br.ufsc.bridge.pec.model.querydsl;

import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.sql.SQLQuery;

/**
 * Stand-in for the querydsl helpers of the health-record backend: a query wrapped to ask whether
 * it finds any row.
 */
public final class QueryDslUtils {

	private QueryDslUtils() {
	}

	public static QueryWrapper wrap(SQLQuery<?> query) {
		return new QueryWrapper(query);
	}

	public static final class QueryWrapper {

		private final SQLQuery<?> query;

		private QueryWrapper(SQLQuery<?> query) {
			this.query = query;
		}

		public boolean exists() {
			return query.select(Expressions.ONE).fetchFirst() != null;
		}
	}
}
