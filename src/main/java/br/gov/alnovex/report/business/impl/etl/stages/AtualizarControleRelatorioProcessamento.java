/*
 * A paginated ETL stage that creates a tbRelatorioProcessamento control row for each tbDadoTransp
 * row that lacks one. pages finds the min and max coSeqDadoTransp among uncovered rows and splits
 * that range into pages. The page size comes from the context, with PROCESSAMENTO_PAGE_SIZE as the
 * default. process is then called per id range, and batch-inserts one control row per uncovered id
 * in it. Both methods use the same NOT EXISTS filter, so pages and inserts agree.
 */
package br.gov.alnovex.report.business.impl.etl.stages;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDadoTransp.tbDadoTransp;
import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbRelatorioProcessamento.tbRelatorioProcessamento;

import br.gov.alnovex.report.business.api.etl.ETLException;
import br.gov.alnovex.report.business.api.etl.context.ReportEtlContext;
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlCachContext;
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlChannelContext;
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlContextImpl;
import br.gov.alnovex.report.business.impl.etl.core.pagination.PaginationProcessor;
import br.gov.bradebex.esus.sql.q4.TableColumnSequences;
import br.gov.bradebex.esus.sql.query.QueryDslSqlHelper;
import br.gov.bradebex.esus.sql.query.SQLContextNew;
import br.gov.bradebex.esus.sql.util.Record;
import br.gov.bradebex.esus.util.MinMaxPagination;

import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.NumberExpression;
import com.querydsl.core.types.dsl.SimpleExpression;

import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class AtualizarControleRelatorioProcessamento implements PaginationProcessor {

	/**
	 * Default page width in ids, passed to context.getProcessorPageSize, which may override it.
	 */
	private static final Integer PROCESSAMENTO_PAGE_SIZE = 10000;
	
	@Inject
	ReportEtlCachContext reportEtlCachContext;

	@Inject
	private SQLContextNew sqlContext;

	@Override
	public MinMaxPagination pages(ReportEtlChannelContext context) throws ETLException {

		// A correlated NOT EXISTS that keeps only tbDadoTransp rows with no control row pointing
		// at them through coDadoTransp.
		BooleanExpression existsExpression = sqlContext.subQuery().from(tbRelatorioProcessamento)
				.where(tbRelatorioProcessamento.coDadoTransp.eq(tbDadoTransp.coSeqDadoTransp)).notExists();

		NumberExpression<Long> min = tbDadoTransp.coSeqDadoTransp.min();
		NumberExpression<Long> max = tbDadoTransp.coSeqDadoTransp.max();

		// An aggregate query with no GROUP BY, returning one tuple. If no row qualifies, min and
		// max come back as null.
		Tuple singleResult = sqlContext.newQuery()
			.from(tbDadoTransp)
			.where(existsExpression)
			.select(min, max).fetchFirst();
		
		// The range spans ids, not row counts. With uncovered ids 5 and 25000 and size 10000,
		// pages cover roughly 5 to 25000 in 10000-wide steps, whatever the gaps.
		return new MinMaxPagination(singleResult.get(min), singleResult.get(max), context.getProcessorPageSize(this, PROCESSAMENTO_PAGE_SIZE));

	}

	@Override
	public boolean process(ReportEtlChannelContext context, Long idMin, Long idMax) throws ETLException {

		// Rebuilt here rather than shared, so each page reapplies the filter. Rows covered since
		// paging was computed are skipped.
		BooleanExpression existsExpression = sqlContext.subQuery().from(tbRelatorioProcessamento)
				.where(tbRelatorioProcessamento.coDadoTransp.eq(tbDadoTransp.coSeqDadoTransp)).notExists();

		List<Tuple> listaIdDadosTransporte = sqlContext.newQuery()
				.from(tbDadoTransp)
				.where(tbDadoTransp.coSeqDadoTransp.between(idMin, idMax).and(existsExpression))
				.select(tbDadoTransp.coSeqDadoTransp, tbDadoTransp.tpDadoTransp).fetch();

		// A fresh batching context per page, so queued inserts belong to this page only.
		ReportEtlContext reportProcessamentoContext = new ReportEtlContextImpl(sqlContext, reportEtlCachContext);

		String nextValueSequence = TableColumnSequences
				.sequenceOfColumn(tbRelatorioProcessamento.coSeqRelatorioProcessamento);

		// One sequence expression is reused for every record. The key is drawn by the database per
		// inserted row, not computed in Java.
		final SimpleExpression<Long> value = QueryDslSqlHelper
				.nextValue(nextValueSequence);

		for (Tuple idDados : listaIdDadosTransporte) {
			
			final Long coSeqDadoTransp = idDados.get(tbDadoTransp.coSeqDadoTransp);
			final Long tpDadoTransp = idDados.get(tbDadoTransp.tpDadoTransp);
			
			Record record = new Record(tbRelatorioProcessamento);

			record.set(tbRelatorioProcessamento.coSeqRelatorioProcessamento, value);
			record.set(tbRelatorioProcessamento.coDadoTransp, coSeqDadoTransp);
			// Every new control row starts with stProcessamento 0 and copies the transport type
			// from its source row.
			record.set(tbRelatorioProcessamento.stProcessamento, 0);
			record.set(tbRelatorioProcessamento.tpDadoTransp, tpDadoTransp);
			reportProcessamentoContext.insertBatch(record);
			
		}
	
		// Sends the queued batch. Without this call, records still in the batch would not be
		// written.
		reportProcessamentoContext.flush();

		return true;
	}

}
