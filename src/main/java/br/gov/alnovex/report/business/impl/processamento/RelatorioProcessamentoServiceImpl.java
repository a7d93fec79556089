/*
 * Marks report processing rows as failed, issuing one UPDATE per id that sets status 1, a shared
 * timestamp and the error's message.
 */
package br.gov.alnovex.report.business.impl.processamento;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbRelatorioProcessamento.tbRelatorioProcessamento;

import br.gov.alnovex.report.business.api.processamento.RelatorioProcessamentoService;
import br.gov.bradebex.esus.sql.query.SQLContextNew;

import java.sql.Timestamp;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class RelatorioProcessamentoServiceImpl implements RelatorioProcessamentoService {

	@Inject
	private SQLContextNew sqlContext;

	/**
	 * Runs in a new transaction, so the failure marks are committed even when the caller's
	 * transaction rolls back. An empty map runs no update.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public void markProcessedWithError(Map<Long, Throwable> idsErrors) {
		// Taken once, so all rows marked in one call share the same processing time.
		Timestamp agora = new Timestamp(System.currentTimeMillis());
		// An id with no matching row updates nothing.
		idsErrors.forEach((coSeqRelatorioProcessamento, erro) -> sqlContext.update(tbRelatorioProcessamento)
				.set(tbRelatorioProcessamento.stProcessamento, 1)
				.set(tbRelatorioProcessamento.dtProcessamento, agora)
				.set(tbRelatorioProcessamento.dsMensagemErro, erro.getMessage())
				.where(tbRelatorioProcessamento.coSeqRelatorioProcessamento.eq(coSeqRelatorioProcessamento))
				.execute());
	}
}
