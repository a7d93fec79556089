package br.gov.alnovex.report.business.api.processamento;

import java.util.Map;

public interface RelatorioProcessamentoService {

	/**
	 * Marks the control rows of these ids processed, each with its error's message, in a
	 * transaction of its own, so the marks stay when the caller's transaction rolls back.
	 */
	void markProcessedWithError(Map<Long, Throwable> idsErrors);
}
