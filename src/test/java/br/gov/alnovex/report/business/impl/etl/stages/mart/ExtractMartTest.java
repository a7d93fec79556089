/*
 * Checks the extraction of the diabetes and elderly marts against the fixed reference date
 * 2024-05-10, so every 12- and 36-month window has known bounds. Two tests run the whole pipeline,
 * one of them with a page size of 1. The others call each service's process directly on a list of
 * citizen ids. Each result row is read back as PostgreSQL row text, where a NULL shows as nothing
 * between two commas.
 */
package br.gov.alnovex.report.business.impl.etl.stages.mart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.alnovex.report.business.api.etl.ETLException;
import br.gov.alnovex.report.business.impl.etl.EtlDatabaseTest;
import br.gov.alnovex.report.business.impl.etl.stages.mart.diabetes.ExtractMartDiabetesService;
import br.gov.alnovex.report.business.impl.etl.stages.mart.idoso.ExtractMartIdosoService;

import java.time.LocalDate;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ExtractMartTest extends EtlDatabaseTest {

	private static final LocalDate REFERENCIA = LocalDate.of(2024, 5, 10);

	/**
	 * Column order of the diabetes row text that the expected tuples below are written in.
	 */
	private static final String DIABETES = "vl_hemoglobina_glicada, dt_exame_hemoglobina_glicada,"
			+ " dt_solicitacao_hemoglobin_glcd, dt_avaliacao_pes, st_problema_ativo, dt_ultima_consulta_diabetes,"
			+ " nu_consultas_diabetes_36_meses, dt_penultima_visita_dom_diabts, dt_ultima_visita_dom_diabetes,"
			+ " nu_visitas_dom_diabetes_36_mss, dt_proxima_expiracao";

	@Inject
	private ExtractMartDiabetesService diabetes;

	@Inject
	private ExtractMartIdosoService idoso;

	@BeforeEach
	void emptyTables() {
		truncate("tb_dado_rel_processamento", "tb_mrt_condicoes_saude", "tb_fat_exame", "tb_fat_procedimento",
				"tb_fat_problema_condicao", "tb_fat_atendimento_individual", "tb_fat_visita_domiciliar",
				"tb_fat_medicao", "tb_fat_ivcf", "tb_mrt_diabetes", "tb_mrt_idoso");
	}

	@Test
	void theStartWritesOneDiabetesRowPerCitizenPageByPage() {
		// Citizens 1 and 2 are on the diabetes list and 3 only on the elderly one, so citizen 3
		// gets no diabetes row.
		jdbc.batchUpdate("INSERT INTO tb_mrt_condicoes_saude VALUES (1, 'DIABETES'), (2, 'DIABETES'), (3, 'IDOSO')",
				"INSERT INTO tb_fat_problema_condicao VALUES (1, 'K86', 'E119', 1), (2, 'T90', NULL, 0)",
				"INSERT INTO tb_fat_atendimento_individual VALUES (1, 20240220, '223565', NULL, 'E119')",
				"INSERT INTO tb_fat_visita_domiciliar VALUES (1, 20231110, '515105', 1, 0)",
				"INSERT INTO tb_fat_exame VALUES (1, '0202010503', 20240110, 20240125, 7.2)",
				"INSERT INTO tb_fat_procedimento VALUES (1, '0301040150', 20231020)");

		assertEquals(0, starter.run(context(REFERENCIA, "report.etl.page-size.ExtractMartDiabetesService", "1")));

		// Citizen 1 expires on 2026-11-10, which is its oldest counted event, the 2023-11-10
		// visit, plus 36 months. Citizen 2 gets zero counts, an inactive problem and no dates.
		assertEquals("(7.2,2024-01-25,2024-01-10,2023-10-20,1,2024-02-20,1,,2023-11-10,1,2026-11-10)",
				row("tb_mrt_diabetes", 1, DIABETES));
		assertEquals("(,,,,0,,0,,,0,)", row("tb_mrt_diabetes", 2, DIABETES));
		assertEquals(2, count("tb_mrt_diabetes WHERE dt_atualizacao IS NOT NULL"));
	}

	@Test
	void theStartWritesOneElderlyRowPerCitizenWithItsLatestIvcf() {
		jdbc.batchUpdate("INSERT INTO tb_mrt_condicoes_saude VALUES (3, 'IDOSO'), (4, 'IDOSO'), (1, 'DIABETES')",
				"INSERT INTO tb_fat_ivcf VALUES (3, 20230101, 20, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1),"
						+ " (3, 20240301, 12, 1, 0, 1, 0, 0, 1, 0, 0, 1, 0, 1, 0, 1)",
				"INSERT INTO tb_fat_medicao VALUES (3, 20231101, 70.5, 1.65), (3, 20240410, 71, 1.65)",
				"INSERT INTO tb_fat_visita_domiciliar VALUES (3, 20230910, '515140', 0, 1)");

		assertEquals(0, starter.run(context(REFERENCIA)));

		String columns = "st_ivcf, nu_ivcf_resultado, dt_ivcf_resultado, st_sg_idade, st_sg_percepcao_saude,"
				+ " st_sg_avd_instrumental, st_sg_avd_basica, st_sg_cognicao, st_sg_humor, st_sg_alcance_preensao_pinca,"
				+ " st_sg_cap_aerobica_muscular, st_sg_marcha, st_sg_continencia, st_sg_visao, st_sg_audicao,"
				+ " st_sg_comorbidade, nu_medicoes_peso_altura_12m, nu_visitas_dom_idoso_36_meses,"
				+ " dt_penultima_visita_dom_idoso, dt_ultima_visita_dom_idoso, dt_proxima_expiracao";
		// Citizen 3 takes the later IVCF, dated 2024-03-01 with score 12, together with its
		// thirteen flags. Both weight/height readings fall after 2023-05-10. Its expiry,
		// 2024-11-01, is the older reading (2023-11-01) plus 12 months, which is earlier than the
		// visit's 2026-09-10.
		assertEquals("(1,12,2024-03-01,1,0,1,0,0,1,0,0,1,0,1,0,1,2,1,,2023-09-10,2024-11-01)",
				row("tb_mrt_idoso", 3, columns));
		// Citizen 4 has no source rows, so it gets IVCF state 0, zero counts and all other columns
		// empty.
		assertEquals("(0,,,,,,,,,,,,,,,,0,0,,,)", row("tb_mrt_idoso", 4, columns));
		assertEquals(2, count("tb_mrt_idoso"));
	}

	@Test
	void onlyConsultationsAndVisitsOfTheirProfessionalsInsideThe36MonthsCount() throws ETLException {
		// The window runs from 2021-05-10, so the consultation on 2021-05-09 and the visit on
		// 2021-01-01 fall outside it. The consultations of 2024-03-01 and 2024-03-05 and the
		// visits of 2024-05-01 and 2024-05-02 are left out by the codes or flags they carry.
		jdbc.batchUpdate("INSERT INTO tb_fat_atendimento_individual VALUES (1, 20210510, '225142', 'T90', NULL),"
				+ " (1, 20231201, '225125', 'T89', NULL), (1, 20210509, '225142', 'T90', NULL),"
				+ " (1, 20240301, '515105', 'T90', NULL), (1, 20240305, '225142', 'K86', 'I10'),"
				+ " (2, 20200101, '223505', NULL, 'E11')",
				"INSERT INTO tb_fat_visita_domiciliar VALUES (1, 20220601, '515105', 1, 0), (1, 20231110, '515140', 1, 0),"
						+ " (1, 20240405, '515105', 1, 0), (1, 20210101, '515105', 1, 0), (1, 20240501, '225142', 1, 0),"
						+ " (1, 20240502, '515105', 0, 1)");

		diabetes.process(context(REFERENCIA), List.of(1L, 2L));

		String columns = "dt_ultima_consulta_diabetes, nu_consultas_diabetes_36_meses, dt_penultima_visita_dom_diabts,"
				+ " dt_ultima_visita_dom_diabetes, nu_visitas_dom_diabetes_36_mss, dt_proxima_expiracao";
		// The consultation on the window's first day is the oldest event: it expires on the reference.
		assertEquals("(2023-12-01,2,2023-11-10,2024-04-05,3,2024-05-10)", row("tb_mrt_diabetes", 1, columns));
		// Citizen 2's only consultation, on 2020-01-01, still sets the last-consultation date. It
		// lies outside the window, though, so the count is 0 and there is no expiry.
		assertEquals("(2020-01-01,0,,,0,)", row("tb_mrt_diabetes", 2, columns));
	}

	@Test
	void hemoglobinAndFootExamDatesTakeTheLaterOfTheirTwoSources() throws ETLException {
		// Both the plain and the dotted form of each procedure code are matched, while rows under
		// 0214010015 play no part.
		jdbc.batchUpdate("INSERT INTO tb_fat_exame VALUES (1, '0202010503', 20230601, 20230620, 8.1),"
				+ " (1, '02.02.01.050-3', 20240110, 20240125, 7.2), (1, '0202010503', 20240301, NULL, NULL),"
				+ " (2, '0202010503', 20230105, 20230110, 6.5), (2, '0214010015', 20240101, 20240102, NULL)",
				"INSERT INTO tb_fat_procedimento VALUES (1, '0202010503', 20231201), (1, '0301040150', 20231020),"
						+ " (1, '03.01.04.015-0', 20230101), (2, '02.02.01.050-3', 20230201),"
						+ " (2, '03.01.04.015-0', 20240101), (2, '0214010015', 20240301)");

		diabetes.process(context(REFERENCIA), List.of(1L, 2L));

		String columns = "vl_hemoglobina_glicada, dt_exame_hemoglobina_glicada, dt_solicitacao_hemoglobin_glcd,"
				+ " dt_avaliacao_pes";
		// Citizen 1 takes 7.2 from its latest result. The exam date is the later of the result
		// (2024-01-25) and the procedure (2023-12-01). The request of 2024-03-01 comes from the
		// row that has no result yet. The foot exam is the later of 2023-10-20 and 2023-01-01.
		assertEquals("(7.2,2024-01-25,2024-03-01,2023-10-20)", row("tb_mrt_diabetes", 1, columns));
		// For citizen 2 the procedure of 2023-02-01 is later than both the exam's request
		// (2023-01-05) and its result (2023-01-10), so it fills both dates.
		assertEquals("(6.5,2023-02-01,2023-02-01,2024-01-01)", row("tb_mrt_diabetes", 2, columns));
	}

	@Test
	void theElderlyExpiryIsTheEarlierOfTheWeightHeightAndTheVisitExpiries() throws ETLException {
		jdbc.batchUpdate("INSERT INTO tb_fat_medicao VALUES (3, 20231101, 70.5, 1.65), (3, 20230509, 69, 1.65),"
				+ " (3, 20240101, 70, NULL), (4, 20230601, 80, 1.7), (4, 20240201, 81, 1.7)",
				"INSERT INTO tb_fat_visita_domiciliar VALUES (3, 20210901, '515105', 0, 1), (3, 20230301, '515105', 0, 1),"
						+ " (4, 20230101, '515140', 0, 1), (4, 20240101, '515105', 1, 0)");

		idoso.process(context(REFERENCIA), List.of(3L, 4L));

		String columns = "nu_medicoes_peso_altura_12m, nu_visitas_dom_idoso_36_meses, dt_proxima_expiracao";
		// For citizen 3, the reading of 2023-05-09 is a day outside 12 months and the one of
		// 2024-01-01 has no height, which leaves 1 reading; both visits flagged 0,1 count. The
		// expiry is min(2023-11-01 + 12 months, 2021-09-01 + 36 months) = 2024-09-01.
		assertEquals("(1,2,2024-09-01)", row("tb_mrt_idoso", 3, columns));
		// For citizen 4, both readings count but only the visit flagged 0,1 does. The expiry is
		// min(2023-06-01 + 12 months, 2023-01-01 + 36 months) = 2024-06-01.
		assertEquals("(2,1,2024-06-01)", row("tb_mrt_idoso", 4, columns));
	}

	@Test
	void aFailingQueryFailsThePageWithAnETLException() {
		// Both services read tb_fat_visita_domiciliar, so hiding it makes each page fail. The
		// finally block restores the table for later tests.
		jdbc.execute("ALTER TABLE tb_fat_visita_domiciliar RENAME TO tb_fat_visita_domiciliar_fora");
		try {
			ETLException e = assertThrows(ETLException.class, () -> diabetes.process(context(REFERENCIA), List.of(1L)));
			assertTrue(ExceptionUtils.getRootCauseMessage(e).contains("tb_fat_visita_domiciliar"), e.toString());
			assertThrows(ETLException.class, () -> idoso.process(context(REFERENCIA), List.of(3L)));
		} finally {
			jdbc.execute("ALTER TABLE tb_fat_visita_domiciliar_fora RENAME TO tb_fat_visita_domiciliar");
		}
		// A failed page leaves no rows in either mart.
		assertEquals(0, count("tb_mrt_diabetes"));
		assertEquals(0, count("tb_mrt_idoso"));
	}

	private String row(String mart, long coFatCidadaoPec, String columns) {
		// The columns and the mart are concatenated into the SQL, so they must be the constant
		// lists used here. The ::text cast turns the row into one string, and queryForObject
		// throws when the citizen has no row.
		return jdbc.queryForObject("SELECT (" + columns + ")::text FROM " + mart + " WHERE co_fat_cidadao_pec = ?",
				String.class, coFatCidadaoPec);
	}
}
