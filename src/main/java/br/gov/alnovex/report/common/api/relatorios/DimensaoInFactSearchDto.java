package br.gov.alnovex.report.common.api.relatorios;

import lombok.Data;

/**
 * A distinct value of a fact table's column found by a lookup.
 */
@Data
public class DimensaoInFactSearchDto {

	private String descricao;
}
