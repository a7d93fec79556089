/*
 * Routes a dimension lookup to the service for the dimension named in the selector, which is
 * vaccine lot or vaccine manufacturer. Query and paging values pass through unchanged, and the
 * chosen service's page is returned as is.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.infactdinamica;

import br.gov.alnovex.report.business.api.etl.dimensao.infactdinamica.LookupDimesoesInFactDinamicaService;
import br.gov.alnovex.report.common.api.painelquadrosfichas.DynamicSelectorDimenssaoInFactDinamica;
import br.gov.alnovex.report.common.api.relatorios.DimensaoInFactSearchDto;

import com.triplice.seriet10.common.types.PageDTO;

import javax.ejb.Stateless;
import javax.inject.Inject;

@Stateless
public class LookupDimesoesInFactDinamicaServiceImpl implements LookupDimesoesInFactDinamicaService {

	@Inject
	private DimensaoVacinacaoFabricanteServiceImpl dimensaoVacinacaoFabricanteServiceImpl;

	@Inject
	private DimensaoVacinacaoLoteServiceImpl dimensaoVacinacaoLoteServiceImpl;

	@Override
	public PageDTO<DimensaoInFactSearchDto> loadPage(final String query, int pageIndex, int pageLength,
			DynamicSelectorDimenssaoInFactDinamica dynamicSelector) {
		// A null dynamicSelector, or a null enum value from it, throws NullPointerException here,
		// because Java's switch on a null enum throws.
		switch (dynamicSelector.getDimensaoInFactDinamicaEnum()) {
		case VACINACAO_LOTE:
			return dimensaoVacinacaoLoteServiceImpl.loadPage(query, pageIndex, pageLength);
		case VACINACAO_FABRICANTE:
			return dimensaoVacinacaoFabricanteServiceImpl.loadPage(query, pageIndex, pageLength);

		}
		// Reached for any enum value other than the two cases above, so those callers get null
		// instead of a page.
		return null;
	}
}
