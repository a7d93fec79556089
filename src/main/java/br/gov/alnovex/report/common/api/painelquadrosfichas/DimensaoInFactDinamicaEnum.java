package br.gov.alnovex.report.common.api.painelquadrosfichas;

/**
 * The fact columns whose distinct values a report filter looks up.
 */
public enum DimensaoInFactDinamicaEnum {
	VACINACAO_LOTE,
	VACINACAO_FABRICANTE
}
