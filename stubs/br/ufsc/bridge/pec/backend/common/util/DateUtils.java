package br.ufsc.bridge.pec.backend.common.util;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;

/**
 * Stand-in for the date helpers of the clinical record's common library: a date as its time
 * dimension id ({@code yyyyMMdd}, e.g. 20240510) and the later or earlier of two dates, nulls
 * ignored.
 */
public final class DateUtils {

	private DateUtils() {
	}

	public static Long parseLocalDateToIdDimTempo(LocalDate date) {
		return date == null ? null : Long.valueOf(date.format(DateTimeFormatter.BASIC_ISO_DATE));
	}

	public static <T extends Date> T maxDate(T first, T second) {
		return first == null || second != null && second.after(first) ? second : first;
	}

	public static <T extends Date> T minDate(T first, T second) {
		return first == null || second != null && second.before(first) ? second : first;
	}
}
