/*
 * Builds the report ETL's Spring context and runs two lookups against it, printing each page's
 * total and results. The first asks the static-dimension lookup for RACA_COR entries matching
 * "INDIGENA". The second asks the in-fact lookup for VACINACAO_FABRICANTE values with an empty
 * query.
 */
package br.gov.alnovex.report.exemplo;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.LookupDimesoesEstaticasService;
import br.gov.alnovex.report.business.api.etl.dimensao.infactdinamica.LookupDimesoesInFactDinamicaService;
import br.gov.alnovex.report.business.impl.etl.ReportEtlStarter;
import br.gov.alnovex.report.common.api.painelquadrosfichas.DimensaoEstaticaEnum;
import br.gov.alnovex.report.common.api.painelquadrosfichas.DimensaoInFactDinamicaEnum;
import br.gov.alnovex.report.common.api.painelquadrosfichas.DynamicSelectorDimenssaoEstatica;
import br.gov.alnovex.report.common.api.painelquadrosfichas.DynamicSelectorDimenssaoInFactDinamica;
import br.gov.alnovex.report.common.api.relatorios.DimensaoInFactSearchDto;
import br.gov.alnovex.report.common.api.relatorios.DimensaoSearchDto;

import com.triplice.seriet10.common.types.PageDTO;

import java.util.List;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Calls each report-filter lookup once, on the database of the start's settings, and prints the
 * pages.
 */
public class ExemploLookupDimensoes {

	public static void main(String[] args) {
		// Creating the context runs ReportEtlStarter.dataSource(), so schema.sql is applied before
		// either lookup. Try-with-resources closes the context after both prints, or when a lookup
		// throws.
		try (AnnotationConfigApplicationContext spring = new AnnotationConfigApplicationContext(ReportEtlStarter.class)) {
			// Index 0 and length 10; the selector gets an empty list from List.of() rather than
			// null.
			PageDTO<DimensaoSearchDto> racaCor = spring.getBean(LookupDimesoesEstaticasService.class).loadPage("INDIGENA",
					0, 10, new DynamicSelectorDimenssaoEstatica(DimensaoEstaticaEnum.RACA_COR, List.of()));
			System.out.println("RACA_COR \"INDIGENA\": " + racaCor.getTotal() + " in all: " + racaCor.getResults());

			// The in-fact selector takes only the enum. The query here is the empty string, not
			// null.
			PageDTO<DimensaoInFactSearchDto> fabricantes = spring.getBean(LookupDimesoesInFactDinamicaService.class)
					.loadPage("", 0, 10, new DynamicSelectorDimenssaoInFactDinamica(DimensaoInFactDinamicaEnum.VACINACAO_FABRICANTE));
			System.out.println("VACINACAO_FABRICANTE \"\": " + fabricantes.getTotal() + " in all: " + fabricantes.getResults());
		}
	}
}
