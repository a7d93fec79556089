/*
 * Runs the whole ETL through ReportEtlStarter on a real database and checks its control tables.
 * These are the per-run row in tb_dado_rel_processamento, the per-transport control rows in
 * tb_relatorio_processamento, and the stack traces in tb_dado_rel_proc_erros. Each test starts
 * from emptied tables and seeds rows with plain SQL. It then calls run, which the tests expect to
 * return 0 on success and 1 when a stage fails, and reads the results back.
 */
package br.gov.alnovex.report.business.impl.etl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.alnovex.report.business.impl.etl.service.DadoRelProcessamentoErrosService;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ReportEtlStarterTest extends EtlDatabaseTest {

	@Inject
	private DadoRelProcessamentoErrosService errosService;

	@BeforeEach
	void emptyTables() {
		// Truncating with an identity restart lets the tests expect transport ids 1 to 4 and a
		// single run row.
		truncate("tb_dado_rel_processamento", "tb_dado_rel_proc_erros", "tb_dado_transp", "tb_relatorio_processamento",
				"tb_fat_fichas");
	}

	@Test
	void runStampsEveryStepOfANewRun() {
		// The run's time range comes from these facts: their smallest and greatest coDimTempo,
		// 20240105 and 20240320.
		jdbc.update("INSERT INTO tb_fat_fichas (co_dim_tempo) VALUES (20240105), (20240320)");

		assertEquals(0, starter.run(context(LocalDate.now())));

		Map<String, Object> run = jdbc.queryForMap("SELECT * FROM tb_dado_rel_processamento");
		// Each of the five step timestamps, from dt_processamento_inicio to
		// dt_processamento_conclusao, must be set.
		for (String time : List.of("inicio", "producao", "operacionais", "consolidados", "conclusao")) {
			assertTrue(run.get("dt_processamento_" + time) != null, time);
		}
		assertTrue(run.get("dt_att_cidadao_pec_etl") != null);
		assertEquals(20240105L, run.get("co_dim_tempo_inicio"));
		assertEquals(20240320L, run.get("co_dim_tempo_final"));
	}

	@Test
	void eachTransportRowGetsOneControlRowPageByPage() {
		jdbc.update("INSERT INTO tb_dado_transp (tp_dado_transp) VALUES (3), (3), (5)");

		// A page size of 2 splits the three transport rows into pages of 2 and 1. The second run
		// then has only the newly inserted row left to add.
		starter.run(context(LocalDate.now(), "report.etl.page-size.AtualizarControleRelatorioProcessamento", "2"));
		jdbc.update("INSERT INTO tb_dado_transp (tp_dado_transp) VALUES (3)");
		starter.run(context(LocalDate.now()));

		// Exactly four pending control rows over four distinct transport ids, three of them of
		// type 3, show that paging lost no row. They also show that no transport row got a second
		// pending control row.
		assertEquals(4, count("tb_relatorio_processamento WHERE st_processamento = 0"));
		assertEquals(List.of(1L, 2L, 3L, 4L), jdbc.queryForList(
				"SELECT co_dado_transp FROM tb_relatorio_processamento GROUP BY co_dado_transp ORDER BY 1", Long.class));
		assertEquals(3, count("tb_relatorio_processamento WHERE tp_dado_transp = 3"));
	}

	@Test
	void aRunMarkedForReprocessingIsReusedAndResetsEveryControlRow() {
		jdbc.update("INSERT INTO tb_dado_transp (tp_dado_transp) VALUES (3), (3)");
		jdbc.update("INSERT INTO tb_relatorio_processamento (co_dado_transp, st_processamento, st_reprocessar,"
				+ " dt_processamento, ds_mensagem_erro) VALUES (1, 1, 1, now(), 'erro'), (2, 1, 1, now(), null)");

		// Without a run marked for reprocessing, the first run leaves both failed control rows
		// untouched.
		starter.run(context(LocalDate.now()));
		assertEquals(2, count("tb_relatorio_processamento WHERE st_processamento = 1"));

		jdbc.update("INSERT INTO tb_dado_rel_processamento (dt_marca_reprocessamento) VALUES (now())");
		// The run row inserted with dt_marca_reprocessamento is picked up instead of a new one.
		// Page size 1 makes the reset of the two control rows go over two pages.
		starter.run(context(LocalDate.now(), "report.etl.page-size.PreparaRelatorioProcessamento", "1"));

		// Two run rows in all: the first run's, and the marked one, which the second run
		// completed.
		assertEquals(2, count("tb_dado_rel_processamento"));
		assertEquals(1, count("tb_dado_rel_processamento WHERE dt_marca_reprocessamento IS NOT NULL"
				+ " AND dt_processamento_conclusao IS NOT NULL"));
		// Both control rows are back to pending: status and reprocess flag are 0, and the date and
		// message are cleared.
		assertEquals(2, count("tb_relatorio_processamento WHERE st_processamento = 0 AND st_reprocessar = 0"
				+ " AND dt_processamento IS NULL AND ds_mensagem_erro IS NULL"));
	}

	@Test
	void aFailingStageIsRecordedOnTheRunAndEndsItWithStatusOne() {
		// Renaming the facts table makes the stage that reads it fail. The finally block restores
		// the name for the tests that follow, even if the assertion fails.
		jdbc.execute("ALTER TABLE tb_fat_fichas RENAME TO tb_fat_fichas_fora");
		try {
			assertEquals(1, starter.run(context(LocalDate.now())));
		} finally {
			jdbc.execute("ALTER TABLE tb_fat_fichas_fora RENAME TO tb_fat_fichas");
		}

		Map<String, Object> run = jdbc.queryForMap("SELECT * FROM tb_dado_rel_processamento");
		// A failure is recorded in three places: the stage named on the run row, the missing
		// conclusion time, and a stored stack trace that mentions the table.
		assertEquals("FinalizaProcessoProducao", run.get("no_etapa_interrompida"));
		assertEquals(null, run.get("dt_processamento_conclusao"));
		String stackTrace = jdbc.queryForObject("SELECT ds_stacktrace FROM tb_dado_rel_proc_erros", String.class);
		assertTrue(stackTrace.contains("tb_fat_fichas"), stackTrace);
	}

	@Test
	void theErrorLogKeepsTheNewestTwentyStackTraces() {
		for (int i = 1; i <= 22; i++) {
			// Twenty-two traces are registered. Only the twenty newest remain, so "erro 1" and
			// "erro 2" are gone.
			errosService.registrarStackTrace("erro " + i);
		}

		assertEquals(20, count("tb_dado_rel_proc_erros"));
		assertEquals(0, count("tb_dado_rel_proc_erros WHERE ds_stacktrace IN ('erro 1', 'erro 2')"));
	}
}
