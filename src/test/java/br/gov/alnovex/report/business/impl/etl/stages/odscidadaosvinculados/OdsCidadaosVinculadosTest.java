/*
 * Tests the two stages that refresh tb_ods_cidadaos_vinculados. The preparing processor fills the
 * queue tb_etl_auxiliar_number with the ids of citizens whose rows must be rebuilt. The deleting
 * processor then pages over that queue to delete their ODS rows, or truncates the table at once
 * when the queue covers every row. Failures are checked in tb_dado_rel_processamento and
 * tb_etl_cidadaos_vinc_status.
 */
package br.gov.alnovex.report.business.impl.etl.stages.odscidadaosvinculados;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.alnovex.report.business.impl.etl.EtlDatabaseTest;
import br.gov.bradebex.esus.util.MinMaxPagination;

import java.time.LocalDate;
import java.util.List;

import javax.inject.Inject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OdsCidadaosVinculadosTest extends EtlDatabaseTest {

	@Inject
	private PrepararOdsCidadaosVinculadosProcessor preparar;

	@Inject
	private ApagarOdsCidadaosVinculadosProcessor apagar;

	@BeforeEach
	void emptyTables() {
		truncate("tb_dado_rel_processamento", "tb_dado_rel_proc_erros", "tb_etl_auxiliar_number",
				"tb_ods_cidadaos_vinculados", "tb_acomp_cidadaos_vinc_pend", "tb_cidadao", "tb_cidadao_vinculacao_equipe",
				"tb_equipe", "tb_unidade_saude", "tb_fat_cidadao_pec", "tb_etl_cidadaos_vinc_status");
		// Fact 10 is the only existing co_fat_cidadao_pec, so ODS rows that point at 99 are
		// orphaned.
		jdbc.update("INSERT INTO tb_fat_cidadao_pec (co_seq_fat_cidadao_pec) VALUES (10)");
		jdbc.update("INSERT INTO tb_unidade_saude (co_seq_unidade_saude, nu_cnes) VALUES (7, '2345678'), (8, '3456789')");
		// Teams 01 and 02 are active in unit 2345678, team 03 is inactive there, and team 04
		// belongs to the other unit.
		jdbc.update("INSERT INTO tb_equipe (nu_ine, co_unidade_saude, st_ativo) VALUES ('01', 7, 1), ('02', 7, 1),"
				+ " ('03', 7, 0), ('04', 8, 1)");
	}

	/**
	 * A citizen (race/color 1 unless null is asked) linked to a team of unit 2345678.
	 */
	private void vinculado(long cidadao, Integer racaCor, int faleceu, int ativo, String ine, int obito, int territorio) {
		// ON CONFLICT DO NOTHING lets one citizen be linked to several teams while keeping a
		// single tb_cidadao row.
		jdbc.update("INSERT INTO tb_cidadao (co_seq_cidadao, co_raca_cor, st_faleceu, st_ativo) VALUES (?, ?, ?, ?)"
				+ " ON CONFLICT DO NOTHING", cidadao, racaCor, faleceu, ativo);
		jdbc.update("INSERT INTO tb_cidadao_vinculacao_equipe (co_cidadao, nu_cnes, nu_ine, st_saida_cadastro_obito,"
				+ " st_saida_cadastro_territorio) VALUES (?, '2345678', ?, ?, ?)", cidadao, ine, obito, territorio);
	}

	private List<Long> fila() {
		return jdbc.queryForList("SELECT nu_valor_para_processar FROM tb_etl_auxiliar_number ORDER BY 1", Long.class);
	}

	@Test
	void runDeletesTheOdsRowsOfQueuedCitizensPageByPageAndEmptiesTheQueue() {
		// Citizens 1 to 3 are pending, 4 points at the missing fact 99, and 5 is neither, so only
		// 5's ODS row survives. A page size of 2 makes the deletion span more than one page.
		jdbc.update("INSERT INTO tb_acomp_cidadaos_vinc_pend (co_cidadao, st_processando) VALUES (1, 1), (2, 1), (3, 1)");
		jdbc.update("INSERT INTO tb_ods_cidadaos_vinculados (co_cidadao, co_fat_cidadao_pec) VALUES (1, 10), (2, 10),"
				+ " (3, 10), (4, 99), (5, 10)");
		vinculado(6, 1, 0, 1, "01", 0, 0);

		assertEquals(0, starter.run(context(LocalDate.now(), "report.etl.page-size.ApagarOdsCidadaosVinculadosProcessor", "2")));

		assertEquals(List.of(5L), jdbc.queryForList("SELECT co_cidadao FROM tb_ods_cidadaos_vinculados", Long.class));
		// The queue ends empty, and a successful run leaves no status row.
		assertEquals(List.of(), fila());
		assertEquals(0, count("tb_etl_cidadaos_vinc_status"));
	}

	@Test
	void eachCitizenToRebuildIsQueuedOnceAndOnlyActiveLinksOfLivingCitizensCountAsUnregistered() throws Exception {
		// 1 pending twice and orphaned; 2 no longer processing; 3 without a fact reference; 4 orphaned
		jdbc.update("INSERT INTO tb_acomp_cidadaos_vinc_pend (co_cidadao, st_processando) VALUES (1, 1), (1, 1), (2, 0)");
		jdbc.update("INSERT INTO tb_ods_cidadaos_vinculados (co_cidadao, co_fat_cidadao_pec) VALUES (1, 99), (3, null),"
				+ " (4, 99), (13, 10)");
		vinculado(5, 1, 0, 1, "01", 0, 0);
		vinculado(5, 1, 0, 1, "02", 0, 0);
		vinculado(6, 1, 1, 1, "01", 0, 0);
		vinculado(7, 1, 0, 1, "01", 1, 0);
		vinculado(8, 1, 0, 1, "01", 0, 1);
		vinculado(9, 1, 0, 1, "03", 0, 0);
		vinculado(10, 1, 0, 0, "01", 0, 0);
		vinculado(11, null, 0, 1, "01", 0, 0);
		vinculado(12, 1, 0, 1, "04", 0, 0);
		vinculado(13, 1, 0, 1, "01", 0, 0);

		// Left out are: 6, who is dead; 7 and 8, who left by death or by territory; 9, whose team
		// is inactive; 10, who is inactive; 11, who has no race/color; 12, whose team belongs to
		// another unit; and 13, who already has a valid row. Citizen 5 is queued once despite
		// having two links.
		preparar.process(context(LocalDate.now()));

		assertEquals(List.of(1L, 4L, 5L), fila());
	}

	@Test
	void onlyAQueueCoveringTheWholeTableTruncatesIt() throws Exception {
		// With only 1 queued out of two rows, the stage returns the range 1..1 and leaves the
		// table alone.
		jdbc.update("INSERT INTO tb_ods_cidadaos_vinculados (co_cidadao) VALUES (1), (2)");
		jdbc.update("INSERT INTO tb_etl_auxiliar_number (nu_valor_para_processar) VALUES (1)");

		MinMaxPagination pages = apagar.pages(context(LocalDate.now()));
		assertEquals(List.of(1L, 1L), List.of(pages.getMin(), pages.getMax()));
		assertEquals(2, count("tb_ods_cidadaos_vinculados"));

		// Once 1, 2 and 3 are queued, both rows are covered, so the table is truncated and the
		// stage returns no range (min is null).
		jdbc.update("INSERT INTO tb_etl_auxiliar_number (nu_valor_para_processar) VALUES (2), (3)");
		pages = apagar.pages(context(LocalDate.now()));
		assertNull(pages.getMin());
		assertEquals(0, count("tb_ods_cidadaos_vinculados"));
	}

	@Test
	void aFailingStageRecordsItsErrorInTheStatusTable() {
		// Hiding the pending table makes the preparing stage fail. The finally block restores it.
		jdbc.execute("ALTER TABLE tb_acomp_cidadaos_vinc_pend RENAME TO tb_acomp_cidadaos_vinc_pend_fora");
		try {
			assertEquals(1, starter.run(context(LocalDate.now())));
		} finally {
			jdbc.execute("ALTER TABLE tb_acomp_cidadaos_vinc_pend_fora RENAME TO tb_acomp_cidadaos_vinc_pend");
		}

		// The run records which stage was interrupted, and the status table keeps the database
		// error together with its time.
		assertEquals("PrepararOdsCidadaosVinculadosProcessor",
				jdbc.queryForObject("SELECT no_etapa_interrompida FROM tb_dado_rel_processamento", String.class));
		String mensagem = jdbc.queryForObject(
				"SELECT ds_mensagem_erro FROM tb_etl_cidadaos_vinc_status WHERE dt_erro IS NOT NULL", String.class);
		assertTrue(mensagem.contains("tb_acomp_cidadaos_vinc_pend"), mensagem);
	}

	@Test
	void aTruncateThatFailsBeforeTheFirstPageRecordsItsErrorAndKeepsTheRows() {
		jdbc.update("INSERT INTO tb_acomp_cidadaos_vinc_pend (co_cidadao, st_processando) VALUES (1, 1), (2, 1)");
		jdbc.update("INSERT INTO tb_ods_cidadaos_vinculados (co_cidadao, co_fat_cidadao_pec) VALUES (1, 10), (2, 10)");
		// A trigger that raises before TRUNCATE makes the truncate fail; the doubled quotes escape
		// the message inside the SQL literal. Because every row is queued, the stage truncates
		// before its first page.
		jdbc.execute("CREATE FUNCTION recusa_truncate() RETURNS trigger LANGUAGE plpgsql AS"
				+ " 'BEGIN RAISE EXCEPTION ''truncate recusado''; END'");
		jdbc.execute("CREATE TRIGGER recusa_truncate BEFORE TRUNCATE ON tb_ods_cidadaos_vinculados"
				+ " EXECUTE FUNCTION recusa_truncate()");
		try {
			assertEquals(1, starter.run(context(LocalDate.now())));
		} finally {
			// The trigger and its function are dropped in finally so later tests can truncate the
			// table.
			jdbc.execute("DROP TRIGGER recusa_truncate ON tb_ods_cidadaos_vinculados; DROP FUNCTION recusa_truncate()");
		}

		// The failed truncate deletes nothing, and its exception text reaches the status table.
		assertEquals(2, count("tb_ods_cidadaos_vinculados"));
		String mensagem = jdbc.queryForObject(
				"SELECT ds_mensagem_erro FROM tb_etl_cidadaos_vinc_status WHERE dt_erro IS NOT NULL", String.class);
		assertTrue(mensagem.contains("truncate recusado"), mensagem);
	}
}
