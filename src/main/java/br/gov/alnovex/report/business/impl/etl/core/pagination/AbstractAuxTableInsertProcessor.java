package br.gov.alnovex.report.business.impl.etl.core.pagination;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbEtlAuxiliarNumber.tbEtlAuxiliarNumber;

import br.gov.alnovex.report.business.api.etl.ETLException;
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlChannelContext;
import br.gov.alnovex.report.business.impl.etl.core.SingleProcessor;
import br.gov.bradebex.esus.sql.query.SQLContextNew;

import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.sql.SQLQuery;

import javax.inject.Inject;

/**
 * A stage that queues, in tbEtlAuxiliarNumber, one row for each id its selection query gives, in a
 * single INSERT ... SELECT; the key comes from the table's sequence.
 */
public abstract class AbstractAuxTableInsertProcessor implements SingleProcessor {

	@Inject
	protected SQLContextNew sqlContext;

	/**
	 * The query, without its select, whose rows hold the ids to queue.
	 */
	protected abstract SQLQuery<?> insertSelectionQuery();

	/**
	 * The id column of {@link #insertSelectionQuery()}.
	 */
	protected abstract NumberPath<Long> getIdColumn();

	/**
	 * Runs when the insert fails, before the stage fails.
	 */
	protected abstract void onError(Exception exception);

	@Override
	public boolean process(ReportEtlChannelContext context) throws ETLException {
		try {
			sqlContext.insert(tbEtlAuxiliarNumber)
					.columns(tbEtlAuxiliarNumber.nuValorParaProcessar)
					.select(insertSelectionQuery().select(getIdColumn()))
					.execute();
			return true;
		} catch (Exception e) {
			onError(e);
			throw new ETLException("Erro ao preencher a tabela auxiliar " + tbEtlAuxiliarNumber.getTableName(), e);
		}
	}
}
