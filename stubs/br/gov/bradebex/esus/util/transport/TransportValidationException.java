package br.gov.bradebex.esus.util.transport;

/**
 * Stand-in for the transport library's failure of a form that lacks a required field.
 */
public class TransportValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	public TransportValidationException(String message) {
		super(message);
	}
}
