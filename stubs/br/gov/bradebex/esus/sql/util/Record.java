package br.gov.bradebex.esus.sql.util;

import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Path;
import com.querydsl.sql.RelationalPath;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the row record of the outside persistence library: a table and the values given to
 * its columns, either plain values or SQL expressions such as a nextval.
 */
public class Record {

	private final RelationalPath<?> table;

	private final Map<Path<?>, Object> values = new LinkedHashMap<>();

	public Record(RelationalPath<?> table) {
		this.table = table;
	}

	public <T> void set(Path<T> path, T value) {
		values.put(path, value);
	}

	public <T> void set(Path<T> path, Expression<? extends T> expression) {
		values.put(path, expression);
	}

	/**
	 * The plain value of a column; null when it is unset or given as an expression.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(Path<T> path) {
		Object value = values.get(path);
		return value instanceof Expression ? null : (T) value;
	}

	public RelationalPath<?> getTable() {
		return table;
	}

	public Map<Path<?>, Object> getValues() {
		return values;
	}
}
