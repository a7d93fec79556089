/*
 * Offers loadPage, which takes query text, a page position and size, and string filters, returning
 * a PageDTO of DimensaoSearchDto.
 */
package br.gov.alnovex.report.business.api.etl.dimensao.estatica;

import br.gov.alnovex.report.common.api.relatorios.DimensaoSearchDto;

import com.triplice.seriet10.common.types.PageDTO;

import java.util.List;

public interface DimensaoTipoEscolaridade {

	PageDTO<DimensaoSearchDto> loadPage(String query, int pageIndex, int pageLength, List<String> filters);
}
