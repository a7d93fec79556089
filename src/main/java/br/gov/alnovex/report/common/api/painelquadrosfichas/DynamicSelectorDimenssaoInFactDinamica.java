package br.gov.alnovex.report.common.api.painelquadrosfichas;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A report filter over the distinct values of a fact column.
 */
@Getter
@AllArgsConstructor
public class DynamicSelectorDimenssaoInFactDinamica {

	private final DimensaoInFactDinamicaEnum dimensaoInFactDinamicaEnum;
}
