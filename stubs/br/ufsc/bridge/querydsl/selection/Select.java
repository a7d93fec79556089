package br.ufsc.bridge.querydsl.selection;

import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Projections;
import com.querydsl.core.types.QBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the selection of the querydsl helper library: the selected expressions, each named
 * after the DTO property it fills.
 */
public class Select<T> {

	private final Class<T> type;
	private final Map<String, Expression<?>> properties = new LinkedHashMap<>();

	public Select(Class<T> type) {
		this.type = type;
	}

	/**
	 * Selects the expression into the DTO property of that name.
	 */
	public void as(Expression<?> expression, String property) {
		properties.put(property, expression);
	}

	/**
	 * The projection that fills a new DTO per row through its setters.
	 */
	public QBean<T> projection() {
		return Projections.bean(type, properties);
	}
}
