package br.gov.braretro.persistence.utils;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for the query helpers of the persistence utilities.
 */
public class QueryUtils {

	/**
	 * A LIKE pattern, for a lower-cased column, of the text anywhere in it whatever its case and
	 * diacritics: the text in lower case without its diacritics (the SQL context's lower() strips
	 * the column's).
	 */
	public static String likeRemoveDiacritics(String text) {
		return "%" + StringUtils.stripAccents(text).toLowerCase() + "%";
	}
}
