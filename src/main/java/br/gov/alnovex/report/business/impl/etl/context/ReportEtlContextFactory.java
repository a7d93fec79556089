/*
 * Builds a new ReportEtlContextImpl on every create() call. Each one starts with its own empty
 * batch queues but shares the one injected SQL context and cache context.
 */
package br.gov.alnovex.report.business.impl.etl.context;

import br.gov.alnovex.report.business.api.etl.context.ReportEtlContext;
import br.gov.bradebex.esus.sql.query.SQLContextNew;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class ReportEtlContextFactory {

	@Inject
	private SQLContextNew sqlContext;

	@Inject
	private ReportEtlCachContext reportEtlCachContext;

	public ReportEtlContext create() {
		return new ReportEtlContextImpl(sqlContext, reportEtlCachContext);
	}
}
