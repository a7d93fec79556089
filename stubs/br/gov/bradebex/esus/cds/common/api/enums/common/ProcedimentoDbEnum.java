package br.gov.bradebex.esus.cds.common.api.enums.common;

/**
 * Stand-in for the procedures enum of the CDS common library. Codes from the SIGTAP (Tabela de
 * Procedimentos, Medicamentos e OPM do SUS, DATASUS): {@link #getCodigo()} as the ten digits the
 * DATASUS files store, {@link #getCodigoMS()} as the Ministry prints it. The diabetic foot exam's
 * code could not be checked against the table offline: check it there before relying on it.
 */
public enum ProcedimentoDbEnum {

	HEMOGLOBINA_GLICADA("0202010503", "02.02.01.050-3"),
	EXAME_DO_PE_DIABETICO("0301040150", "03.01.04.015-0");

	private final String codigo;

	private final String codigoMS;

	ProcedimentoDbEnum(String codigo, String codigoMS) {
		this.codigo = codigo;
		this.codigoMS = codigoMS;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getCodigoMS() {
		return codigoMS;
	}
}
