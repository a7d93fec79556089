package br.gov.alnovex.report.business.impl.etl.core;

import br.gov.alnovex.report.business.api.etl.ETLException;
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlChannelContext;

/**
 * A stage that runs once, in one transaction.
 */
public interface SingleProcessor {

	boolean process(ReportEtlChannelContext context) throws ETLException;

	/**
	 * Seconds the stage's transaction may take; null for the default.
	 */
	default Integer transactionTimeout() {
		return null;
	}
}
