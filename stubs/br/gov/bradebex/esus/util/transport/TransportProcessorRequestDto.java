package br.gov.bradebex.esus.util.transport;

import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for the transport library's request of one transported row: its serialized bytes, the
 * version of their format and the row's attributes.
 */
@Setter
public class TransportProcessorRequestDto {

	@Getter
	private byte[] dadoSerializado;
	private Long tipoDadoTransp;
	private Long tpOrigemDadoTransp;
	@Getter
	private Long version;
	private boolean validado;
	private String uuidDadoTransp;
}
