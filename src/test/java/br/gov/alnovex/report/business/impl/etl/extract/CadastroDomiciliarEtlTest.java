/*
 * Pushes household-registration forms from tb_dado_transp through the ETL and checks the fact
 * tables that result. Each test empties the tables, seeds rows with the private helpers, and then
 * either runs the whole pipeline through starter.run or drives a single stage. starter.run returns
 * 0 when the run succeeds and 1 when it fails. Assertions that use ids such as 2L assume the
 * sequences count from 1 again in every test.
 */
package br.gov.alnovex.report.business.impl.etl.extract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.alnovex.report.business.impl.etl.EtlDatabaseTest;
import br.gov.alnovex.report.business.impl.etl.core.pagination.PaginationProcessor;
import br.gov.alnovex.report.business.impl.etl.transform.CalculaFichasValidasCadastrosDomiciliar;
import br.gov.alnovex.report.business.impl.etl.transform.familia.ProcessoFamiliaClearCadastroDomiciliarAfterProcessServiceImpl;
import br.gov.alnovex.report.business.impl.etl.transform.familia.ProcessoFamiliaClearCadastroDomiciliarServiceImpl;
import br.gov.alnovex.report.business.impl.etl.transform.familia.ProcessoFamiliaClearCidadaoAfterProcessServiceImpl;
import br.gov.alnovex.report.business.impl.etl.transform.familia.ProcessoFamiliaClearCidadaoFamiliaServiceImpl;
import br.gov.bradebex.esus.transport.model.res.enums.TipoDadoTranspEnum;
import br.gov.bradebex.esus.util.MinMaxPagination;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;

import javax.inject.Inject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CadastroDomiciliarEtlTest extends EtlDatabaseTest {

	@Inject
	CalculaFichasValidasCadastrosDomiciliar fichasValidas;
	@Inject
	ProcessoFamiliaClearCadastroDomiciliarServiceImpl clearDomiciliar;
	@Inject
	ProcessoFamiliaClearCidadaoFamiliaServiceImpl clearCidadaoFamilia;
	@Inject
	ProcessoFamiliaClearCadastroDomiciliarAfterProcessServiceImpl afterDomiciliar;
	@Inject
	ProcessoFamiliaClearCidadaoAfterProcessServiceImpl afterCidadao;

	@BeforeEach
	void emptyTables() {
		truncate("tb_dado_rel_processamento", "tb_dado_rel_proc_erros", "tb_dado_transp", "tb_relatorio_processamento",
				"tb_fat_fichas", "tb_fat_cad_domiciliar", "tb_fat_cad_dom_familia", "tb_fat_cidadao", "tb_fat_familia",
				"tb_dim_unidade_saude", "tb_dim_equipe");
		// One unit and one team, both with code '1', so the forms' cnes and ine of '1' each
		// resolve to a dimension row.
		jdbc.update("INSERT INTO tb_dim_unidade_saude (nu_cnes) VALUES ('1')");
		jdbc.update("INSERT INTO tb_dim_equipe (nu_ine) VALUES ('1')");
	}

	/**
	 * Queues a form already marked validated (st_validado 1), with the given serialized version
	 * and cancel flag and its body stored as UTF-8 bytes.
	 */
	private void form(long versao, int cancelado, String json) {
		jdbc.update("INSERT INTO tb_dado_transp (tp_dado_transp, nu_versao_dado_serializado, st_validado, st_cancelado,"
				+ " im_dado_serializado) VALUES (?, ?, 1, ?, ?)", TipoDadoTranspEnum.CADASTRO_DOMICILIAR.getId(), versao,
				cancelado, json.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Builds a well-formed body dated 2024-05-02 for unit and team 1, with one family per CPF
	 * given. For example, ficha("B", "2") gives a single family with cpfResponsavel 2, and no CPF
	 * gives an empty families array.
	 */
	private static String ficha(String uuid, String... cpfs) {
		String familias = String.join(",", List.of(cpfs).stream().map(c -> "{\"cpfResponsavel\":\"" + c + "\"}").toList());
		return "{\"uuidFichaOrigem\":\"" + uuid + "\",\"dataAtendimento\":\"2024-05-02\",\"cnes\":\"1\",\"ine\":\"1\","
				+ "\"familias\":[" + familias + "]}";
	}

	/**
	 * Messages of the processed report rows in creation order. A null message is shown as '-', so
	 * rows that finished without error still appear in the list.
	 */
	private List<String> erros() {
		return jdbc.queryForList("SELECT coalesce(ds_mensagem_erro, '-') FROM tb_relatorio_processamento"
				+ " WHERE st_processamento = 1 ORDER BY co_seq_relatorio_processamento", String.class);
	}

	@Test
	void theStartExtractsFormsSkipsCancelledOnesAndMarksFailedOnesWithTheirError() {
		// Five forms: A with a CPF-and-CNS family and a CNS-only one, cancelled B, a body that is
		// not JSON, one lacking the uuid, and C at version 9.
		form(1, 0, "{\"uuidFichaOrigem\":\"A\",\"dataAtendimento\":\"2024-05-02\",\"cnes\":\"1\",\"ine\":\"1\","
				+ "\"familias\":[{\"cpfResponsavel\":\"1\",\"cnsResponsavel\":\"7\"},{\"cnsResponsavel\":\"8\"}]}");
		form(1, 1, ficha("B", "2"));
		form(1, 0, "nada");
		form(1, 0, "{\"dataAtendimento\":\"2024-05-02\"}");
		form(9, 0, ficha("C", "3"));

		assertEquals(0, starter.run(context(LocalDate.now())));

		assertEquals(1, count("tb_fat_cad_domiciliar WHERE nu_uuid_ficha_origem = 'A' AND co_dim_tempo = 20240502"));
		// Each family of A keeps its own CPF/CNS pair, and the missing CPF is stored as NULL.
		assertEquals(2, count("tb_fat_cad_dom_familia f JOIN tb_fat_cad_domiciliar d ON co_fat_cad_domiciliar"
				+ " = co_seq_fat_cad_domiciliar WHERE f.nu_uuid_ficha_origem = 'A' AND (nu_cpf_responsavel = '1'"
				+ " AND nu_cns_responsavel = '7' OR nu_cpf_responsavel IS NULL AND nu_cns_responsavel = '8')"));
		assertEquals(1, count("tb_fat_cad_domiciliar"));
		List<String> erros = erros();
		// All five forms end up marked as processed, in insert order. A and the cancelled B carry
		// no message, and the other three carry the error that stopped them.
		assertEquals(5, erros.size());
		assertEquals(List.of("-", "-"), erros.subList(0, 2));
		assertTrue(erros.get(2).startsWith("Ficha de cadastro domiciliar ilegível"), erros.get(2));
		assertEquals("Ficha de cadastro domiciliar sem uuid de origem ou data", erros.get(3));
		assertEquals("Versão não suportada: 9", erros.get(4));
	}

	@Test
	void anUnexpectedFailureAbortsTheSliceButKeepsTheErrorsMarkedBeforeIt() {
		form(1, 0, "nada");
		form(1, 0, ficha("A", "1"));
		// Renaming the family table makes the write of A's families fail mid-run. The finally
		// block renames it back so later tests and truncates find it.
		jdbc.execute("ALTER TABLE tb_fat_cad_dom_familia RENAME TO tb_fat_cad_dom_familia_fora");
		try {
			assertEquals(1, starter.run(context(LocalDate.now())));
		} finally {
			jdbc.execute("ALTER TABLE tb_fat_cad_dom_familia_fora RENAME TO tb_fat_cad_dom_familia");
		}

		// A's household is not kept, and A's report row (co_dado_transp 2, the second form
		// inserted) stays unprocessed with no message. The error already recorded for the
		// unreadable form survives the failure.
		assertEquals(0, count("tb_fat_cad_domiciliar"));
		assertEquals(1, count("tb_relatorio_processamento WHERE co_dado_transp = 2 AND st_processamento = 0"
				+ " AND ds_mensagem_erro IS NULL"));
		assertEquals(1, erros().size());
		assertTrue(erros().get(0).startsWith("Ficha de cadastro domiciliar ilegível"));
	}

	/**
	 * Inserts a household in the given family state. The varargs are read as (cpf, cns) pairs, so
	 * their count must be even; none means no families.
	 */
	private void domiciliar(String uuid, long coDimTempo, int st, String... cpfCns) {
		Long id = jdbc.queryForObject("INSERT INTO tb_fat_cad_domiciliar (nu_uuid_ficha_origem, co_dim_tempo,"
				+ " st_processo_familia) VALUES (?, ?, ?) RETURNING co_seq_fat_cad_domiciliar", Long.class, uuid, coDimTempo, st);
		for (int i = 0; i < cpfCns.length; i += 2) {
			jdbc.update("INSERT INTO tb_fat_cad_dom_familia (co_fat_cad_domiciliar, nu_uuid_ficha_origem,"
					+ " nu_cpf_responsavel, nu_cns_responsavel) VALUES (?, ?, ?, ?)", id, uuid, cpfCns[i], cpfCns[i + 1]);
		}
	}

	@Test
	void duplicatesOfOneOriginAndDateKeepTheHighestIdWithItsFamilies() {
		// Households 1 and 2 duplicate A on 20240502, 3 is A on another date and 4 is B. Only
		// 20240502 holds a duplicate, so pages yields just 202405.
		domiciliar("A", 20240502, 0, "1", null);
		domiciliar("A", 20240502, 0, "2", null, "3", null);
		domiciliar("A", 20240601, 0, "4", null);
		domiciliar("B", 20240502, 0, "5", null);

		assertEquals(List.of(202405L), fichasValidas.pages(context(LocalDate.now())));
		fichasValidas.process(context(LocalDate.now()), 202405L);

		// Household 1, the lower id of the duplicate pair, is deleted together with its family
		// row, while household 2 keeps both of its families.
		assertEquals(List.of(2L, 3L, 4L), jdbc.queryForList(
				"SELECT co_seq_fat_cad_domiciliar FROM tb_fat_cad_domiciliar ORDER BY 1", Long.class));
		assertEquals(List.of(2L, 2L, 3L, 4L), jdbc.queryForList(
				"SELECT co_fat_cad_domiciliar FROM tb_fat_cad_dom_familia ORDER BY 1", Long.class));
	}

	@Test
	void aDroppedVersionOfAFormTakesItsFamilyValidityRowsWithIt() {
		jdbc.update("INSERT INTO tb_fat_cidadao (co_fat_cidadao_raiz, nu_cpf_cidadao, st_vivo) VALUES (1, '1', 1)");
		form(1, 0, ficha("A", "1"));
		form(1, 0, ficha("A", "1"));

		assertEquals(0, starter.run(context(LocalDate.now())));

		// Of the two identical A forms only household 2 survives, and no tb_fat_familia row is
		// left pointing at the deleted household 1.
		assertEquals(List.of(2L), jdbc.queryForList("SELECT co_fat_cad_domiciliar FROM tb_fat_familia"
				+ " WHERE co_fat_cidadao = 1 AND co_dim_tempo = 20240502", Long.class));
		assertEquals(0, count("tb_fat_familia WHERE co_fat_cad_domiciliar NOT IN"
				+ " (SELECT co_seq_fat_cad_domiciliar FROM tb_fat_cad_domiciliar)"));
	}

	/**
	 * Drives one paginated stage outside the pipeline: it asks for the stage's id range and
	 * processes each id as a page of one, from min to max inclusive.
	 */
	private void run(PaginationProcessor stage) throws Exception {
		MinMaxPagination pages = stage.pages(context(LocalDate.now()));
		for (long id = pages.getMin(); id <= pages.getMax(); id++) {
			stage.process(context(LocalDate.now()), id, id);
		}
	}

	private List<Long> noEstado(int st) {
		return jdbc.queryForList("SELECT co_seq_fat_cad_domiciliar FROM tb_fat_cad_domiciliar"
				+ " WHERE st_processo_familia = ? ORDER BY 1", Long.class, st);
	}

	@Test
	void aPreparedHouseholdAndACitizenBringTheirFamilyTreeIntoCalculation() throws Exception {
		// Households 1 and 7 start in state 0. Household 2 shares origin A with 1, 3 shares its
		// CPF 1, 4 shares its CNS 7, and 5 names CPF 9, the citizen in state 1. Household 6 names
		// only the citizen in state 2.
		domiciliar("A", 20240502, 0, "1", "7");
		domiciliar("A", 20240101, 2);
		domiciliar("B", 20240101, 2, "1", null);
		domiciliar("C", 20240101, 2, null, "7");
		domiciliar("D", 20240101, 2, "9", null);
		domiciliar("E", 20240101, 2, "8", "6");
		domiciliar("F", 20240502, 0);
		jdbc.update("INSERT INTO tb_fat_cidadao (nu_cpf_cidadao, nu_cns, st_processo_familia) VALUES ('9', null, 1),"
				+ " ('8', '6', 2)");

		run(clearDomiciliar);
		run(clearCidadaoFamilia);
		// The clear stages move into state 1 the state-0 households and every state-2 household
		// linked to them or to a state-1 citizen, so only household 6 stays in state 2.
		assertEquals(List.of(1L, 2L, 3L, 4L, 5L, 7L), noEstado(1));

		// The after-process stages then move every state-1 household and citizen to state 2.
		run(afterDomiciliar);
		run(afterCidadao);
		assertEquals(List.of(1L, 2L, 3L, 4L, 5L, 6L, 7L), noEstado(2));
		assertEquals(2, count("tb_fat_cidadao WHERE st_processo_familia = 2"));
	}
}
