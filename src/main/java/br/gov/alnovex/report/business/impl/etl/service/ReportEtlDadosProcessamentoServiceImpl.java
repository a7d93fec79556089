/*
 * Reads the tbDadoRelProcessamento row whose key equals what
 * dadoRelProcessamentoService.getSubMaxCoSeq() returns, and hands back its key and
 * dtMarcaReprocessamento as a DadosProcessamentoRelatorioDTO.
 */
package br.gov.alnovex.report.business.impl.etl.service;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDadoRelProcessamento.tbDadoRelProcessamento;

import br.gov.alnovex.report.business.api.etl.ReportEtlDadosProcessamentoService;
import br.gov.alnovex.report.common.api.processamento.DadosProcessamentoRelatorioDTO;
import br.gov.bradebex.esus.sql.query.SQLContextNew;

import com.querydsl.core.Tuple;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class ReportEtlDadosProcessamentoServiceImpl implements ReportEtlDadosProcessamentoService {

	@Inject
	private SQLContextNew sqlContext;

	@Inject
	private DadoRelProcessamentoService dadoRelProcessamentoService;

	@Override
	public DadosProcessamentoRelatorioDTO loadSituacao() {
		// The key is asked of the other service on every call, so each call reads the row for its
		// current value.
		Tuple atual = sqlContext.newQuery().from(tbDadoRelProcessamento)
				.where(tbDadoRelProcessamento.coSeqDadoRelProcessamento.eq(dadoRelProcessamentoService.getSubMaxCoSeq()))
				.select(tbDadoRelProcessamento.coSeqDadoRelProcessamento, tbDadoRelProcessamento.dtMarcaReprocessamento)
				.fetchOne();
		// A missing row gives null, not an empty DTO, so callers must check before use.
		return atual == null ? null : new DadosProcessamentoRelatorioDTO(
				atual.get(tbDadoRelProcessamento.coSeqDadoRelProcessamento),
				atual.get(tbDadoRelProcessamento.dtMarcaReprocessamento));
	}
}
