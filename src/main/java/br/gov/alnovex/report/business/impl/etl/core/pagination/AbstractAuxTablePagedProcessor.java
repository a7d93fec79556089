/*
 * Splits the ids queued in tbEtlAuxiliarNumber into pages for a PaginationProcessor. pages reads
 * the lowest and highest coSeqEtlAuxiliarNumber and hands them to MinMaxPagination with the page
 * size. Subclasses supply the default size and process each page.
 */
package br.gov.alnovex.report.business.impl.etl.core.pagination;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbEtlAuxiliarNumber.tbEtlAuxiliarNumber;

import br.gov.alnovex.report.business.api.etl.ETLException;
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlChannelContext;
import br.gov.bradebex.esus.sql.query.SQLContextNew;
import br.gov.bradebex.esus.util.MinMaxPagination;
import br.ufsc.bridge.pec.data.database.TruncateTableService;

import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.NumberExpression;

import javax.inject.Inject;

/**
 * A stage that pages over the ids (coSeqEtlAuxiliarNumber) of the queue in tbEtlAuxiliarNumber.
 */
public abstract class AbstractAuxTablePagedProcessor implements PaginationProcessor {

	@Inject
	protected SQLContextNew sqlContext;

	@Inject
	protected TruncateTableService truncateTableService;

	/**
	 * The page size unless the context sets another for this processor.
	 */
	protected abstract Integer getDefaultProcessamentoPageSize();

	@Override
	public MinMaxPagination pages(ReportEtlChannelContext context) throws ETLException {
		NumberExpression<Long> min = tbEtlAuxiliarNumber.coSeqEtlAuxiliarNumber.min();
		NumberExpression<Long> max = tbEtlAuxiliarNumber.coSeqEtlAuxiliarNumber.max();
		// One query returns both bounds; on an empty table both come back null and are passed on
		// unchanged.
		Tuple limites = sqlContext.newQuery().from(tbEtlAuxiliarNumber).select(min, max).fetchFirst();
		// The page size comes from the setting named after this subclass, else from
		// getDefaultProcessamentoPageSize().
		return new MinMaxPagination(limites.get(min), limites.get(max),
				context.getProcessorPageSize(this, getDefaultProcessamentoPageSize()));
	}
}
