package br.gov.bradebex.esus.transport.exception;

/**
 * Stand-in for the transport library's failure to read the serialized bytes of a form.
 */
public class Thrift2DtoConversionException extends Exception {

	private static final long serialVersionUID = 1L;

	public Thrift2DtoConversionException(String message, Throwable cause) {
		super(message, cause);
	}
}
