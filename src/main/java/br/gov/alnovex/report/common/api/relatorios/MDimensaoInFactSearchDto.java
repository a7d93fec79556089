package br.gov.alnovex.report.common.api.relatorios;

/**
 * The property names of {@link DimensaoInFactSearchDto}, as a selection names its targets.
 */
public class MDimensaoInFactSearchDto {

	public static final MDimensaoInFactSearchDto meta = new MDimensaoInFactSearchDto();

	public final String descricao = "descricao";
}
