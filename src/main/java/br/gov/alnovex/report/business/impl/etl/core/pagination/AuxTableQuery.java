/*
 * Tells whether the tbEtlAuxiliarNumber id queue has any row.
 */
package br.gov.alnovex.report.business.impl.etl.core.pagination;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbEtlAuxiliarNumber.tbEtlAuxiliarNumber;

import br.gov.bradebex.esus.sql.query.SQLContextNew;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

/**
 * Reads the queue of ids in tbEtlAuxiliarNumber.
 */
@Component
public class AuxTableQuery {

	@Inject
	private SQLContextNew sqlContext;

	public boolean isEmpty() {
		// Fetches at most one coSeqEtlAuxiliarNumber, and no row gives null, so the check costs a
		// single-row read rather than a count.
		return sqlContext.newQuery().from(tbEtlAuxiliarNumber)
				.select(tbEtlAuxiliarNumber.coSeqEtlAuxiliarNumber).fetchFirst() == null;
	}
}
