package br.gov.alnovex.report.business.api.etl;

/**
 * A failure that aborts the whole slice being processed, so its transaction is rolled back.
 */
public class ETLRolbackException extends ETLException {

	private static final long serialVersionUID = 1L;

	public ETLRolbackException(String message, Throwable cause) {
		super(message, cause);
	}
}
