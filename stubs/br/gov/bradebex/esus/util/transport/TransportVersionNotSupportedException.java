package br.gov.bradebex.esus.util.transport;

/**
 * Stand-in for the transport library's failure of a serialized form of an unknown version.
 */
public class TransportVersionNotSupportedException extends Exception {

	private static final long serialVersionUID = 1L;

	public TransportVersionNotSupportedException(String message) {
		super(message);
	}
}
