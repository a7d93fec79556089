/*
 * Tests how rows of tb_fat_familia are cut and replaced. A cut changes co_dim_tempo_validade from
 * 30001231 to the date of another form. A replacement row carries the household forward from a
 * form's date. One test runs whole forms through the pipeline; the others save Records directly
 * and call either the single-territory or the alive/dead processor. Rows are compared as
 * space-joined strings in insert order.
 */
package br.gov.alnovex.report.business.impl.etl.transform.familia;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatFamilia.tbFatFamilia;
import static org.junit.jupiter.api.Assertions.assertEquals;

import br.gov.alnovex.report.business.api.etl.context.ReportEtlContext;
import br.gov.alnovex.report.business.impl.etl.EtlDatabaseTest;
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlCachContext;
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlContextImpl;
import br.gov.bradebex.esus.sql.query.SQLContextNew;
import br.gov.bradebex.esus.sql.util.Record;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;

import javax.inject.Inject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FamiliaValidadeTest extends EtlDatabaseTest {

	@Inject
	SQLContextNew sqlContext;
	@Inject
	ReportEtlCachContext cache;
	@Inject
	ProcessarFamiliaCidadaoUnicoTerritorio unicoTerritorio;
	@Inject
	ProcessarFamiliaCidadaoVivoMorto vivoMorto;

	@BeforeEach
	void emptyTables() {
		truncate("tb_dado_rel_processamento", "tb_dado_rel_proc_erros", "tb_dado_transp", "tb_relatorio_processamento",
				"tb_fat_fichas", "tb_fat_cad_domiciliar", "tb_fat_cad_dom_familia", "tb_fat_cidadao", "tb_fat_familia",
				"tb_dim_unidade_saude", "tb_dim_equipe");
		// The injected cache is cleared along with the tables, so each test starts from an empty
		// cache.
		cache.clear();
		// Citizens 1 and 2 share the root 1; citizen 2 is dead.
		jdbc.update("INSERT INTO tb_fat_cidadao (co_fat_cidadao_raiz, nu_cpf_cidadao, nu_cns, st_vivo) VALUES"
				+ " (1, '1', '11', 1), (1, '2', '22', 0), (3, '3', '33', 1)");
	}

	/**
	 * Builds a version-1 form for team 10 in the given unit, with the given JSON family entries.
	 */
	private void form(String uuid, String data, String cnes, String familias) {
		jdbc.update("INSERT INTO tb_dado_transp (tp_dado_transp, nu_versao_dado_serializado, st_cancelado,"
				+ " im_dado_serializado) VALUES (2, 1, 0, ?)", ("{\"uuidFichaOrigem\":\"" + uuid + "\",\"dataAtendimento\":\""
				+ data + "\",\"cnes\":\"" + cnes + "\",\"ine\":\"10\",\"familias\":[" + familias + "]}")
				.getBytes(StandardCharsets.UTF_8));
	}

	private List<String> familias() {
		// concat_ws skips NULLs, so a row with missing values prints fewer fields. B's family with
		// the unknown CPF 9, for instance, shows no citizen and no alive flag.
		return jdbc.queryForList("SELECT concat_ws(' ', co_fat_cad_domiciliar, co_fat_cad_dom_familia, co_fat_cidadao,"
				+ " co_dim_unidade_saude, co_dim_equipe, nu_cpf_responsavel, nu_cns_responsavel, co_dim_tempo,"
				+ " co_dim_tempo_validade, st_responsavel_vivo) FROM tb_fat_familia ORDER BY co_seq_fat_familia", String.class);
	}

	@Test
	void aLaterFormOfTheSameUnitAndTeamCutsTheCitizensEarlierFamilyAndReplacesIt() {
		// Units 5 and 20 become dimension ids 1 and 2, and team 10 becomes id 1. C's unit 99 has
		// no row, so its form fails.
		jdbc.update("INSERT INTO tb_dim_unidade_saude (nu_cnes) VALUES ('5'), ('20')");
		jdbc.update("INSERT INTO tb_dim_equipe (nu_ine) VALUES ('10')");
		form("A", "2024-03-01", "20", "{\"cpfResponsavel\":\"1\"}");
		form("B", "2024-05-02", "20", "{\"cnsResponsavel\":\"11\"},{\"cpfResponsavel\":\"9\",\"cnsResponsavel\":\"8\"}");
		form("C", "2024-05-02", "99", "{\"cpfResponsavel\":\"1\"}");
		// Sent late, D falls inside A's family already cut by B: it is cut again and replaced up to B.
		form("D", "2024-04-01", "20", "{\"cpfResponsavel\":\"1\"}");

		assertEquals(0, starter.run(context(LocalDate.now())));

		// A's row (household 1) ends at D's date, 20240401. Rows 4 and 6 re-create household 1 for
		// citizen 1: row 4 from B's date onward, and row 6 from D's date up to B's. Household 3
		// belongs to D, since C stored none.
		assertEquals(List.of("1 1 1 2 1 1 20240301 20240401 1", "2 2 1 2 1 11 20240502 30001231 1",
				"2 3 2 1 9 8 20240502 30001231", "1 1 1 2 1 11 20240502 30001231 1", "3 4 1 2 1 1 20240401 30001231 1",
				"1 1 1 2 1 1 20240401 20240502 1"), familias());
		assertEquals("Unidade de saúde não encontrada: 99", jdbc.queryForObject(
				"SELECT ds_mensagem_erro FROM tb_relatorio_processamento WHERE co_dado_transp = 3", String.class));
		assertEquals(3, count("tb_fat_cad_domiciliar"));
	}

	private Record familia(ReportEtlContext context, long dom, long cidadao, long unidade, long tempo, int vivo) {
		// Builds a family row for team 1 with validity 30001231, the value that rows keep until
		// they are cut. The row is saved through ProcessarFamiliaRecordSaver and returned so the
		// processors can be fed it.
		Record record = new Record(tbFatFamilia);
		record.set(tbFatFamilia.coFatCadDomiciliar, dom);
		record.set(tbFatFamilia.coFatCidadao, cidadao);
		record.set(tbFatFamilia.coDimUnidadeSaude, unidade);
		record.set(tbFatFamilia.coDimEquipe, 1L);
		record.set(tbFatFamilia.coDimTempo, tempo);
		record.set(tbFatFamilia.coDimTempoValidade, 30001231L);
		record.set(tbFatFamilia.stResponsavelVivo, vivo);
		ProcessarFamiliaRecordSaver.saveRecord(context, record);
		return record;
	}

	@Test
	void earlierFamiliesOfTheRootInTheUnitAreCutAndOnlyLivingOnesReplacedOnce() {
		ReportEtlContext context = new ReportEtlContextImpl(sqlContext, cache);
		// Citizen 2 shares root 1 with the new citizen 1, so its unit-1 rows are cut. Its unit-7
		// row and citizen 3's row are not.
		familia(context, 1, 2, 1, 20240101, 1);
		familia(context, 1, 2, 1, 20240101, 1);
		familia(context, 2, 2, 1, 20240201, 0);
		familia(context, 3, 2, 7, 20240101, 1);
		familia(context, 4, 3, 1, 20240101, 1);
		Record nova = familia(context, 5, 1, 1, 20240502, 1);

		// The same record is processed twice to show that the replacement is added only once.
		unicoTerritorio.processaFichaCadastroDomiciliar(context, List.of(nova));
		unicoTerritorio.processaFichaCadastroDomiciliar(context, List.of(nova));

		// The two identical household-1 records end as a single row. Only that living family is
		// replaced for citizen 1 from 20240502, while the dead family of household 2 is cut
		// without a replacement.
		assertEquals(List.of("1 2 1 1 20240101 20240502 1", "2 2 1 1 20240201 20240502 0", "3 2 7 1 20240101 30001231 1",
				"4 3 1 1 20240101 30001231 1", "5 1 1 1 20240502 30001231 1", "1 1 1 1 20240502 30001231 1"), familias());
	}

	@Test
	void aChangedAliveFlagCutsTheEarlierFamilyInAnyUnitAndReplacesItWithTheNewFlag() {
		ReportEtlContext context = new ReportEtlContextImpl(sqlContext, cache);
		familia(context, 1, 2, 7, 20240101, 1);
		familia(context, 2, 2, 7, 20240101, 0);
		// Household 1's alive flag of 1 differs from the new flag 0, so it is cut even though it
		// sits in unit 7. Household 2 already has flag 0 and stays as it is.
		Record nova = familia(context, 3, 1, 1, 20240502, 0);

		vivoMorto.processaFichaCadastroDomiciliar(context, List.of(nova));
		// An earlier form, processed later, cuts the family already cut by the first one.
		Record anterior = familia(context, 4, 1, 1, 20240301, 0);
		vivoMorto.processaFichaCadastroDomiciliar(context, List.of(anterior));

		// Household 1's row first ends at 20240502 and then at 20240301. Its two replacements
		// cover 20240301 to 20240502 and 20240502 onward, both with flag 0.
		assertEquals(List.of("1 2 7 1 20240101 20240301 1", "2 2 7 1 20240101 30001231 0", "3 1 1 1 20240502 30001231 0",
				"1 2 7 1 20240502 30001231 0", "4 1 1 1 20240301 30001231 0", "1 2 7 1 20240301 20240502 0"), familias());
	}
}
