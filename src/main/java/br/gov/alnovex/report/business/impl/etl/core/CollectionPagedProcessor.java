package br.gov.alnovex.report.business.impl.etl.core;

import br.gov.alnovex.report.business.api.etl.ETLException;
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlChannelContext;

import java.util.Collection;

/**
 * A stage that processes each element of its pages, each in its own transaction.
 */
public interface CollectionPagedProcessor<T> {

	Collection<T> pages(ReportEtlChannelContext context) throws ETLException;

	boolean process(ReportEtlChannelContext context, T page) throws ETLException;
}
