package br.gov.alnovex.report.business.api.etl.dimensao.estatica;

import br.gov.alnovex.report.common.api.painelquadrosfichas.DynamicSelectorDimenssaoEstatica;
import br.gov.alnovex.report.common.api.relatorios.DimensaoSearchDto;

import com.triplice.seriet10.common.types.PageDTO;

public interface LookupDimesoesEstaticasService {

	/**
	 * A page of the static dimension the selector names, kept to the selector's filters.
	 */
	PageDTO<DimensaoSearchDto> loadPage(String query, int pageIndex, int pageLength,
			DynamicSelectorDimenssaoEstatica dynamicSelector);
}
