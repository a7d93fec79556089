package br.gov.alnovex.report.business.api.etl;

/**
 * A lookup run through {@code ReportEtlContext.lookup}, which returns its result.
 */
public interface SettingsLookupProcess {

	Object lookup() throws ETLException;
}
