package br.gov.bradebex.esus.sql.query;

import com.querydsl.core.types.dsl.SimpleExpression;
import com.querydsl.sql.SQLExpressions;

import java.sql.Date;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Stand-in for the SQL helpers of the outside persistence library. Flags are stored as 1 and 0;
 * conversions give null for null.
 */
public final class QueryDslSqlHelper {

	private QueryDslSqlHelper() {
	}

	public static boolean isTrue(Integer flag) {
		return Integer.valueOf(1).equals(flag);
	}

	public static boolean isFalse(Integer flag) {
		return Integer.valueOf(0).equals(flag);
	}

	public static Integer booleanExpression(Boolean value) {
		return value == null ? null : value ? 1 : 0;
	}

	public static SimpleExpression<Long> nextValue(String sequenceName) {
		return SQLExpressions.nextval(sequenceName);
	}

	/**
	 * A time dimension id such as 20240510 as the date it names.
	 */
	public static Date dimTempoToSqlDate(Long idDimTempo) {
		return idDimTempo == null ? null
				: Date.valueOf(LocalDate.parse(idDimTempo.toString(), DateTimeFormatter.BASIC_ISO_DATE));
	}

	public static Date localDateToSqlDate(LocalDate date) {
		return date == null ? null : Date.valueOf(date);
	}
}
