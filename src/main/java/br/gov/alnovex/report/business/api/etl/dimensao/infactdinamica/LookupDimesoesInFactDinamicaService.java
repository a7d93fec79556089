package br.gov.alnovex.report.business.api.etl.dimensao.infactdinamica;

import br.gov.alnovex.report.common.api.painelquadrosfichas.DynamicSelectorDimenssaoInFactDinamica;
import br.gov.alnovex.report.common.api.relatorios.DimensaoInFactSearchDto;

import com.triplice.seriet10.common.types.PageDTO;

public interface LookupDimesoesInFactDinamicaService {

	/**
	 * A page of the distinct values of the fact column the selector names.
	 */
	PageDTO<DimensaoInFactSearchDto> loadPage(String query, int pageIndex, int pageLength,
			DynamicSelectorDimenssaoInFactDinamica dynamicSelector);
}
