/*
 * Checks the lookups behind report filters. Static-dimension lookups search the dimension table
 * the selector names by description, ignoring case and accents. They limit results to the
 * selector's identifiers when any are given, sort by description, and page the results while
 * reporting the full match count. In-fact lookups return each distinct value of a vaccination fact
 * column once. Each test starts from the same seven dimension rows and an empty fact table.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.LookupDimesoesEstaticasService;
import br.gov.alnovex.report.business.api.etl.dimensao.infactdinamica.LookupDimesoesInFactDinamicaService;
import br.gov.alnovex.report.business.impl.etl.EtlDatabaseTest;
import br.gov.alnovex.report.common.api.painelquadrosfichas.DimensaoEstaticaEnum;
import br.gov.alnovex.report.common.api.painelquadrosfichas.DimensaoInFactDinamicaEnum;
import br.gov.alnovex.report.common.api.painelquadrosfichas.DynamicSelectorDimenssaoEstatica;
import br.gov.alnovex.report.common.api.painelquadrosfichas.DynamicSelectorDimenssaoInFactDinamica;
import br.gov.alnovex.report.common.api.relatorios.DimensaoInFactSearchDto;
import br.gov.alnovex.report.common.api.relatorios.DimensaoSearchDto;

import com.triplice.seriet10.common.types.PageDTO;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LookupDimensoesTest extends EtlDatabaseTest {

	@Inject
	private LookupDimesoesEstaticasService estaticas;

	@Inject
	private LookupDimesoesInFactDinamicaService inFact;

	@BeforeEach
	void emptyTables() {
		truncate("tb_dim_raca_cor", "tb_dim_estrategia_vacinacao", "tb_fat_vacinacao_vacina");
		jdbc.update("INSERT INTO tb_dim_raca_cor (nu_identificador, ds_descricao) VALUES ('01', 'Branca'),"
				+ " ('02', 'Preta'), ('03', 'Parda'), ('04', 'Amarela'), ('05', 'Indígena')");
		jdbc.update("INSERT INTO tb_dim_estrategia_vacinacao (nu_identificador, ds_descricao) VALUES"
				+ " ('1', 'Rotina'), ('2', 'Campanha')");
	}

	/**
	 * Renders a page as "total: identifier description, ..." in the order the service returns, so
	 * the assertions check order as well as content.
	 */
	private String estatica(DimensaoEstaticaEnum dimensao, String query, int pageIndex, int pageLength,
			String... filters) {
		PageDTO<DimensaoSearchDto> page = estaticas.loadPage(query, pageIndex, pageLength,
				new DynamicSelectorDimenssaoEstatica(dimensao, List.of(filters)));
		return page.getTotal() + ": " + page.getResults().stream()
				.map(dto -> dto.getIdentificador() + " " + dto.getDescricao()).collect(Collectors.joining(", "));
	}

	/**
	 * Sorts the descriptions, so these assertions check content and total but not the service's
	 * order.
	 */
	private String inFact(DimensaoInFactDinamicaEnum dimensao, String query) {
		PageDTO<DimensaoInFactSearchDto> page = inFact.loadPage(query, 0, 10,
				new DynamicSelectorDimenssaoInFactDinamica(dimensao));
		return page.getTotal() + ": " + page.getResults().stream().map(DimensaoInFactSearchDto::getDescricao)
				.sorted().collect(Collectors.joining(", "));
	}

	@Test
	void theSelectorsDimensionPicksItsTableAndABlankQueryMatchesEveryRowByDescription() {
		// A null query returns all five rows sorted by description, Amarela to Preta. A blank
		// query likewise returns both strategy rows, which shows that ESTRATEGIA reads its own
		// table.
		assertEquals("5: 04 Amarela, 01 Branca, 05 Indígena, 03 Parda, 02 Preta",
				estatica(DimensaoEstaticaEnum.RACA_COR, null, 0, 10));
		assertEquals("2: 2 Campanha, 1 Rotina", estatica(DimensaoEstaticaEnum.ESTRATEGIA, " ", 0, 10));
	}

	@Test
	void theQueryMatchesWhateverItsCaseAndAccentsAndFiltersKeepTheirIdentifiers() {
		// "INDIGENA" finds "Indígena" despite the differences in case and accent. "dígen" shows
		// that a match may lie inside the description.
		assertEquals("1: 05 Indígena", estatica(DimensaoEstaticaEnum.RACA_COR, "INDIGENA", 0, 10));
		assertEquals("1: 05 Indígena", estatica(DimensaoEstaticaEnum.RACA_COR, "dígen", 0, 10));
		// Filters "02" and "03" limit the rows to those identifiers. An empty query keeps both,
		// and "rda" then narrows them to Parda.
		assertEquals("2: 03 Parda, 02 Preta", estatica(DimensaoEstaticaEnum.RACA_COR, "", 0, 10, "02", "03"));
		assertEquals("1: 03 Parda", estatica(DimensaoEstaticaEnum.RACA_COR, "rda", 0, 10, "02", "03"));

		jdbc.update("INSERT INTO tb_dim_raca_cor (nu_identificador, ds_descricao) VALUES ('06', 'Indigente'),"
				+ " ('07', 'Comunidade INDÍGENA')");
		// "INDIGENA" now also finds "Comunidade INDÍGENA", but not "Indigente", which does not
		// contain the whole term. "ana" matches no description and gives a total of 0 with no
		// results.
		assertEquals("2: 07 Comunidade INDÍGENA, 05 Indígena", estatica(DimensaoEstaticaEnum.RACA_COR, "INDIGENA", 0, 10));
		assertEquals("0: ", estatica(DimensaoEstaticaEnum.RACA_COR, "ana", 0, 10));
	}

	@Test
	void theSecondPageHoldsWhatTheFirstDidNotWithTheTotalOfAll() {
		// Page 0 of length 3 holds the first three rows by description, and page 1 holds the other
		// two. Both pages report the total of 5.
		assertEquals("5: 04 Amarela, 01 Branca, 05 Indígena", estatica(DimensaoEstaticaEnum.RACA_COR, "", 0, 3));
		assertEquals("5: 03 Parda, 02 Preta", estatica(DimensaoEstaticaEnum.RACA_COR, "", 1, 3));
	}

	@Test
	void lotsAndManufacturersRepeatedOverManyFactsComeOnce() {
		// One manufacturer appears three times, and lots L1 and L2 twice each, so three
		// manufacturers and three lots are expected.
		jdbc.update("INSERT INTO tb_fat_vacinacao_vacina (no_fabricante, no_lote) VALUES ('Butantan', 'L1'),"
				+ " ('Butantan', 'L2'), ('Fiocruz', 'L2'), ('Butantan', 'L1'), ('Sanofi', 'L3')");

		assertEquals("3: Butantan, Fiocruz, Sanofi", inFact(DimensaoInFactDinamicaEnum.VACINACAO_FABRICANTE, ""));
		// "BUTAN" and "l2" show that matching on fact values ignores case too.
		assertEquals("1: Butantan", inFact(DimensaoInFactDinamicaEnum.VACINACAO_FABRICANTE, "BUTAN"));
		assertEquals("3: L1, L2, L3", inFact(DimensaoInFactDinamicaEnum.VACINACAO_LOTE, null));
		assertEquals("1: L2", inFact(DimensaoInFactDinamicaEnum.VACINACAO_LOTE, "l2"));
	}
}
