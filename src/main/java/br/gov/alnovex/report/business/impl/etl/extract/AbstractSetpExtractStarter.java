/*
 * Base for ETL steps that extract pending transport records of one data type, working page by page
 * over tbRelatorioProcessamento ids. pages() finds the id range of pending rows. process() is then
 * called with a sub-range: it loads each row's serialized payload from tbDadoTransp, hands it to
 * the subclass's extract(), and queues the status updates. Subclasses supply tipoDadoTransp(),
 * which picks the rows in both queries, and extract(), which does the per-record work. Each
 * failure is either recorded against its row or aborts the whole page.
 */
package br.gov.alnovex.report.business.impl.etl.extract;

import br.gov.alnovex.report.business.api.etl.ETLException;
import br.gov.alnovex.report.business.api.etl.ETLRolbackException;
import br.gov.alnovex.report.business.api.etl.context.ReportEtlContext;
import br.gov.alnovex.report.business.api.etl.context.UpdateRecord;
import br.gov.alnovex.report.business.api.processamento.RelatorioProcessamentoService;
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlCachContext;
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlChannelContext;
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlContextImpl;
import br.gov.alnovex.report.business.impl.etl.core.pagination.PaginationProcessor;
import br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDadoTransp;
import br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbRelatorioProcessamento;
import br.gov.bradebex.esus.sql.query.QueryDslSqlHelper;
import br.gov.bradebex.esus.sql.query.SQLContextNew;
import br.gov.bradebex.esus.transport.exception.Thrift2DtoConversionException;
import br.gov.bradebex.esus.transport.model.res.enums.TipoDadoTranspEnum;
import br.gov.bradebex.esus.util.MinMaxPagination;
import br.gov.bradebex.esus.util.transport.TransportProcessorRequestDto;
import br.gov.bradebex.esus.util.transport.TransportValidationException;
import br.gov.bradebex.esus.util.transport.TransportVersionNotSupportedException;

import com.querydsl.core.QueryException;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.NumberExpression;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.SimplePath;
import com.querydsl.sql.SQLQuery;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSetpExtractStarter implements PaginationProcessor {

	private static final Logger log = LoggerFactory.getLogger(AbstractSetpExtractStarter.class);
	
	/**
	 * Passed to the context together with this processor when the page size is asked for in
	 * pages().
	 */
	public static final Integer BATCH_SIZE = 300;
	@Inject
	SQLContextNew sqlContextNew;
	@Inject
	ReportEtlCachContext reportEtlCachContext;
	@Inject
	RelatorioProcessamentoService relatorioProcessamentoService;
	
	@Override
	public MinMaxPagination pages(ReportEtlChannelContext context) throws ETLException {
		NumberExpression<Long> colMin = QTbRelatorioProcessamento.tbRelatorioProcessamento.coSeqRelatorioProcessamento
				.min();
		NumberExpression<Long> colMax = QTbRelatorioProcessamento.tbRelatorioProcessamento.coSeqRelatorioProcessamento
				.max();
		Tuple singleResult = sqlContextNew.newQuery()

				.from(QTbRelatorioProcessamento.tbRelatorioProcessamento)
				.where(QTbRelatorioProcessamento.tbRelatorioProcessamento.tpDadoTransp.eq(tipoDadoTransp().getId())
						.and(QTbRelatorioProcessamento.tbRelatorioProcessamento.stProcessamento.eq(0))
						.and(QTbRelatorioProcessamento.tbRelatorioProcessamento.dsMensagemErro.isNull()))
				.select(colMin, colMax).fetchFirst();

		Long min = singleResult.get(colMin);
		Long max = singleResult.get(colMax);
		return new MinMaxPagination(min, max, context.getProcessorPageSize(this, BATCH_SIZE));
	}
	
	@Override
	public boolean process(ReportEtlChannelContext context, Long idMin, Long idMax) throws ETLException {
		// A fresh context per call holds the queued updates and the cache that the failure paths
		// clear.
		ReportEtlContextImpl reportEtlContext = new ReportEtlContextImpl(sqlContextNew, reportEtlCachContext);

		Map<Long, Throwable> idsErrors = new HashMap<>();
		List<Long> ids = new ArrayList<>();
		try {
			// Column aliases here must match the names used by the outer query's paths below.
			SQLQuery<Tuple> subQueryRelatorioProcessamento = sqlContextNew.subQuery()
					.from(QTbRelatorioProcessamento.tbRelatorioProcessamento)
					.where(QTbRelatorioProcessamento.tbRelatorioProcessamento.coSeqRelatorioProcessamento
							.between(idMin, idMax)
							.and(QTbRelatorioProcessamento.tbRelatorioProcessamento.tpDadoTransp
									.eq(tipoDadoTransp().getId()))
							.and(QTbRelatorioProcessamento.tbRelatorioProcessamento.stProcessamento.eq(0))
							.and(QTbRelatorioProcessamento.tbRelatorioProcessamento.dsMensagemErro.isNull()))
					.orderBy(QTbRelatorioProcessamento.tbRelatorioProcessamento.coSeqRelatorioProcessamento.asc())
					.select(QTbRelatorioProcessamento.tbRelatorioProcessamento.coSeqRelatorioProcessamento
									.as("coSeqRelatorioProcessamento"),
							QTbRelatorioProcessamento.tbRelatorioProcessamento.coDadoTransp.as("coDadoTransp"));

			// These paths refer to the subquery through the alias "sub_rp", so the outer query can
			// read its two columns.
			final SimplePath<Void> PATH_SUB_RP = Expressions.path(Void.class, "sub_rp");
			final NumberPath<Long> PATH_SUB_RP_CO_SEQ = Expressions.numberPath(Long.class, PATH_SUB_RP,
					"coSeqRelatorioProcessamento");
			final NumberPath<Long> PATH_SUB_RP_CO_DADO_TRANSP = Expressions.numberPath(Long.class, PATH_SUB_RP,
					"coDadoTransp");

			// The inner join drops any pending row whose coDadoTransp has no tbDadoTransp match,
			// so such rows are neither extracted nor marked.
			List<Tuple> result = sqlContextNew.newQuery()
					.from(subQueryRelatorioProcessamento, PATH_SUB_RP)
					.join(QTbDadoTransp.tbDadoTransp)
					.on(PATH_SUB_RP_CO_DADO_TRANSP.eq(QTbDadoTransp.tbDadoTransp.coSeqDadoTransp))
					.select(PATH_SUB_RP_CO_SEQ, QTbDadoTransp.tbDadoTransp.imDadoSerializado,
							QTbDadoTransp.tbDadoTransp.nuVersaoDadoSerializado,
							QTbDadoTransp.tbDadoTransp.coUnicoDadoSerializado, QTbDadoTransp.tbDadoTransp.stValidado,
							QTbDadoTransp.tbDadoTransp.tpOrigemDadoTransp, QTbDadoTransp.tbDadoTransp.tpDadoTransp,
							QTbDadoTransp.tbDadoTransp.stCancelado)
					.fetch();

			for (Tuple tuple : result) {
				Long coSeqRelatorioProcessamento = tuple.get(PATH_SUB_RP_CO_SEQ);
				String coUnicoDadoSerializado = tuple.get(QTbDadoTransp.tbDadoTransp.coUnicoDadoSerializado);

				TransportProcessorRequestDto request = new TransportProcessorRequestDto();
				
				request.setDadoSerializado(tuple.get(QTbDadoTransp.tbDadoTransp.imDadoSerializado));
				request.setTipoDadoTransp(tuple.get(QTbDadoTransp.tbDadoTransp.tpDadoTransp));
				request.setTpOrigemDadoTransp(tuple.get(QTbDadoTransp.tbDadoTransp.tpOrigemDadoTransp));
				request.setVersion(tuple.get(QTbDadoTransp.tbDadoTransp.nuVersaoDadoSerializado));
				request.setValidado(QueryDslSqlHelper.isTrue(tuple.get(QTbDadoTransp.tbDadoTransp.stValidado)));

				request.setUuidDadoTransp(coUnicoDadoSerializado);
				try {
					// cancelled records are skipped but still marked as processed
					if (QueryDslSqlHelper.isFalse(tuple.get(QTbDadoTransp.tbDadoTransp.stCancelado))) {
						extract(reportEtlContext, request);
					}
				} catch (ETLRolbackException e) {
					reportEtlContext.clearCache();
					throw new ETLRolbackException("Erro inesperado ao extrair transport with uuid - " + coUnicoDadoSerializado, e);
				} catch (ETLException e) {
					idsErrors.put(coSeqRelatorioProcessamento, e);
					log.warn(e.getMessage());
				} catch (TransportValidationException e) {
					idsErrors.put(coSeqRelatorioProcessamento, e);
				} catch (Thrift2DtoConversionException e) {
					idsErrors.put(coSeqRelatorioProcessamento, e);
					log.error(e.getMessage(), e);
				} catch (TransportVersionNotSupportedException e) {
					idsErrors.put(coSeqRelatorioProcessamento, e);
					log.error(e.getMessage(), e);
				}catch (QueryException e) {
					reportEtlContext.clearCache();
					throw new ETLRolbackException("Erro inesperado ao extrair transport with uuid - " + coUnicoDadoSerializado, e);
				} catch (Exception e) {
					reportEtlContext.clearCache();
					idsErrors.put(coSeqRelatorioProcessamento, e);
					throw new ETLRolbackException("Erro inesperado ao extrair transport with uuid - " + coUnicoDadoSerializado, e);
				}
				// Also reached after a recorded error, so those ids are marked processed as well
				// as reported with an error.
				ids.add(coSeqRelatorioProcessamento);
			}
		} finally {
			// Runs even when the loop throws, so errors collected up to that point are still
			// saved.
			if (!idsErrors.isEmpty()) {
				relatorioProcessamentoService.markProcessedWithError(idsErrors);
			}
		}
		
		// Each finished id is queued for update to stProcessamento 1 with the current time.
		// Nothing is written until flush().
		for (Long coSeqRelatorioProcessamento : ids) {
			UpdateRecord updateRecord = new UpdateRecord(QTbRelatorioProcessamento.tbRelatorioProcessamento);
			updateRecord.set(QTbRelatorioProcessamento.tbRelatorioProcessamento.stProcessamento, 1);
			updateRecord.set(QTbRelatorioProcessamento.tbRelatorioProcessamento.dtProcessamento,
					new Timestamp(System.currentTimeMillis()));
			updateRecord.addCondition(QTbRelatorioProcessamento.tbRelatorioProcessamento.coSeqRelatorioProcessamento
					.eq(coSeqRelatorioProcessamento));
			reportEtlContext.updateBatch(updateRecord);
		}
		
		try {
			// A flush failure clears the cache and rethrows. Otherwise the result is always true.
			reportEtlContext.flush();
			return true;
		} catch (Exception ex) {
			reportEtlContext.clearCache();
			throw ex;
		}
	}
	
	/**
	 * Picks which transport type this step reads. Both queries use it.
	 */
	public abstract TipoDadoTranspEnum tipoDadoTransp();
	
	
	/**
	 * Per-record work. The checked exceptions declared here are recorded against the row instead
	 * of aborting the page, except ETLRolbackException.
	 */
	public abstract void extract(ReportEtlContext reportEtlContext, TransportProcessorRequestDto request) throws TransportValidationException,
			Thrift2DtoConversionException, ETLException, TransportVersionNotSupportedException;

}
