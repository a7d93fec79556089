package br.gov.alnovex.report.business.impl.etl.core.pagination;

import br.gov.alnovex.report.business.api.etl.ETLException;
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlChannelContext;
import br.gov.bradebex.esus.util.MinMaxPagination;

/**
 * A stage that processes an id range page by page, each page in its own transaction.
 */
public interface PaginationProcessor {

	MinMaxPagination pages(ReportEtlChannelContext context) throws ETLException;

	/**
	 * Processes the ids from idMin to idMax, both included.
	 */
	boolean process(ReportEtlChannelContext context, Long idMin, Long idMax) throws ETLException;

	/**
	 * Runs after the last page.
	 */
	default void afterProcess() {
	}

	/**
	 * Runs when listing the pages or a page fails, after its transaction was rolled back.
	 */
	default void onError(Exception exception) {
	}

	/**
	 * Seconds each page's transaction may take; null for the default.
	 */
	default Integer transactionTimeout() {
		return null;
	}
}
