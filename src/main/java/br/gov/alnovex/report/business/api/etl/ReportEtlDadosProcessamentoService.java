package br.gov.alnovex.report.business.api.etl;

import br.gov.alnovex.report.common.api.processamento.DadosProcessamentoRelatorioDTO;

public interface ReportEtlDadosProcessamentoService {

	/**
	 * The data of the current run, the processing row with the highest id; null when there is none.
	 */
	DadosProcessamentoRelatorioDTO loadSituacao();
}
