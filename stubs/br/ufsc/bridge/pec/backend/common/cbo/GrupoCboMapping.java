package br.ufsc.bridge.pec.backend.common.cbo;

import java.util.List;

/**
 * Stand-in for the groups of occupations of the clinical record's common library. Codes from the
 * Classificação Brasileira de Ocupações (CBO 2002, Ministério do Trabalho).
 */
public final class GrupoCboMapping {

	/**
	 * 515105 Agente comunitário de saúde, 515140 Agente de combate às endemias.
	 */
	public static final List<String> CBOS_ACS_ACE = List.of("515105", "515140");

	private GrupoCboMapping() {
	}
}
