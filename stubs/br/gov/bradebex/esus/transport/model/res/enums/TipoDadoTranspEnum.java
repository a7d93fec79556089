package br.gov.bradebex.esus.transport.model.res.enums;

/**
 * Stand-in for the transport library's types of transported data ({@code tb_dado_transp.tp_dado_transp}).
 */
public enum TipoDadoTranspEnum {

	CADASTRO_DOMICILIAR(2L);

	private final Long id;

	TipoDadoTranspEnum(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}
}
