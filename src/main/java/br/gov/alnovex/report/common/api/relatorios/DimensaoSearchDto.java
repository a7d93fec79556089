package br.gov.alnovex.report.common.api.relatorios;

import lombok.Data;

/**
 * A row of a static dimension found by a lookup: its key, identifier and description.
 */
@Data
public class DimensaoSearchDto {

	private Long id;

	private String identificador;

	private String descricao;
}
