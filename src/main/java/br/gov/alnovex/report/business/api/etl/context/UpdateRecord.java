package br.gov.alnovex.report.business.api.etl.context;

import br.gov.bradebex.esus.sql.util.Record;

import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.sql.RelationalPath;

import java.util.ArrayList;
import java.util.List;

public class UpdateRecord extends Record {

	private List<BooleanExpression> conditions;

	/**
	 * The raw cast lets a table of any row type reach the Record constructor; the annotation
	 * silences the resulting warning.
	 */
	@SuppressWarnings("rawtypes")
	public UpdateRecord(RelationalPath<?> table) {
		super((RelationalPath) table);
		this.conditions = new ArrayList<>();
	}

	public void addCondition(BooleanExpression condition) {
		this.conditions.add(condition);
	}

	/**
	 * Returns the live list, not a copy, so callers' changes alter this record's conditions.
	 */
	public List<BooleanExpression> getConditions() {
		return conditions;
	}
}
