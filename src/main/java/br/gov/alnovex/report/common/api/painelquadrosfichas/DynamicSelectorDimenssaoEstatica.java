package br.gov.alnovex.report.common.api.painelquadrosfichas;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A report filter over a static dimension, kept to the rows of the given identifiers when there
 * are any.
 */
@Getter
@AllArgsConstructor
public class DynamicSelectorDimenssaoEstatica {

	private final DimensaoEstaticaEnum staticDimension;

	private final List<String> filters;
}
