/*
 * A Record for a given table that also collects QueryDSL boolean conditions, kept in insertion
 * order, alongside its values.
 */
package br.gov.alnovex.report.business.api.etl.context;

import br.gov.bradebex.esus.sql.util.Record;

import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.sql.RelationalPath;

import java.util.ArrayList;
import java.util.List;

public class UpdateRecord extends Record {

	private List<BooleanExpression> conditions;

	public UpdateRecord(RelationalPath<?> table) {
		super(table);
		this.conditions = new ArrayList<>();
	}

	public void addCondition(BooleanExpression condition) {
		this.conditions.add(condition);
	}

	/**
	 * Returns the live list, not a copy, so changes made through it affect this record.
	 */
	public List<BooleanExpression> getConditions() {
		return conditions;
	}
}
