package br.ufsc.bridge.pec.backend.common.condicaosaude;

import java.util.List;

/**
 * Stand-in for the diabetes codes of the clinical record's common library. Codes from the
 * Classificação Internacional de Atenção Primária (CIAP-2, WONCA) and the CID-10 (WHO, as the
 * DATASUS tables write it: no dot).
 */
public final class DiabetesConstants {

	/**
	 * T89 Diabetes insulino-dependente, T90 Diabetes não insulino-dependente.
	 */
	public static final List<String> DIABETES_CIAP = List.of("T89", "T90");

	/**
	 * E10 to E14 (diabetes mellitus) and their subcategories .0 to .9.
	 */
	public static final List<String> DIABETES_CID = List.of(
			"E10", "E100", "E101", "E102", "E103", "E104", "E105", "E106", "E107", "E108", "E109",
			"E11", "E110", "E111", "E112", "E113", "E114", "E115", "E116", "E117", "E118", "E119",
			"E12", "E120", "E121", "E122", "E123", "E124", "E125", "E126", "E127", "E128", "E129",
			"E13", "E130", "E131", "E132", "E133", "E134", "E135", "E136", "E137", "E138", "E139",
			"E14", "E140", "E141", "E142", "E143", "E144", "E145", "E146", "E147", "E148", "E149");

	private DiabetesConstants() {
	}
}
