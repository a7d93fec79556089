package br.gov.alnovex.report.business.api.etl;

/**
 * A failure of an ETL stage.
 */
public class ETLException extends Exception {

	private static final long serialVersionUID = 1L;

	public ETLException(String message, Throwable cause) {
		super(message, cause);
	}
}
