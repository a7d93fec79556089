/*
 * Gives the ETL stages one place to write rows and to reach the run's cache. Single inserts and
 * updates run at once. Batched ones collect in one open clause per table, held in insertion order,
 * until a size threshold or flush() executes them. Every write copies the record's column values
 * onto a QueryDSL store clause through fill, and a table's key is taken as the first column of its
 * primary key.
 */
package br.gov.alnovex.report.business.impl.etl.context;

import br.gov.alnovex.report.business.api.etl.ETLException;
import br.gov.alnovex.report.business.api.etl.SettingsLookupProcess;
import br.gov.alnovex.report.business.api.etl.context.ReportEtlContext;
import br.gov.alnovex.report.business.api.etl.context.UpdateRecord;
import br.gov.bradebex.esus.sql.query.SQLContextNew;
import br.gov.bradebex.esus.sql.query.SQLInsertWrapper;
import br.gov.bradebex.esus.sql.util.Record;

import com.querydsl.core.dml.StoreClause;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.Predicate;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.sql.RelationalPath;
import com.querydsl.sql.dml.SQLUpdateClause;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes records for the ETL stages: single writes run at once, batched ones are queued per table
 * and written by {@link #flush()}. Cache calls go to the run's shared cache.
 */
public class ReportEtlContextImpl implements ReportEtlContext {

	private final SQLContextNew sqlContext;

	private final ReportEtlCachContext cachContext;

	/**
	 * Holds one open insert clause per table. The LinkedHashMap keeps the order in which tables
	 * were first queued, which is the order flush writes them.
	 */
	private final Map<RelationalPath<?>, SQLInsertWrapper> insertBatches = new LinkedHashMap<>();

	private final Map<RelationalPath<?>, SQLUpdateClause> updateBatches = new LinkedHashMap<>();

	public ReportEtlContextImpl(SQLContextNew sqlContext, ReportEtlCachContext cachContext) {
		this.sqlContext = sqlContext;
		this.cachContext = cachContext;
	}

	@Override
	public void clearCache() {
		cachContext.clear();
	}

	@Override
	public <V> V getByCache(RelationalPath<?> table, String key) {
		return cachContext.get(table, key);
	}

	@Override
	public void put(RelationalPath<?> table, String key, Object value) {
		cachContext.put(table, key, value);
	}

	@Override
	public void remove(RelationalPath<?> table, String key) {
		cachContext.remove(table, key);
	}

	@Override
	public Long insert(Record record) {
		// Returns the generated key, read back from the table's first primary key column.
		return fill(sqlContext.insert(record.getTable()), record).executeWithKey(primaryKey(record.getTable()));
	}

	@Override
	public void insertBatch(Record record) {
		// The first record of a table creates its clause; later records reuse it and each adds
		// another batch row.
		fill(insertBatches.computeIfAbsent(record.getTable(), sqlContext::insert), record).addBatch();
	}

	/**
	 * Queues the record and writes the table's queue once it holds batchSize records.
	 */
	@Override
	public void insertBatch(Record record, int batchSize) {
		insertBatch(record);
		if (insertBatches.get(record.getTable()).getBatchCount() >= batchSize) {
			// Removing before executing means the next record of this table starts a fresh clause.
			// For example, with batchSize 500 the 500th record writes the batch and the 501st
			// opens a new one.
			insertBatches.remove(record.getTable()).execute();
		}
	}

	@Override
	public void updateBatch(UpdateRecord record) {
		SQLUpdateClause update = updateBatches.computeIfAbsent(record.getTable(), sqlContext::update);
		fill(update, record).where(record.getConditions().toArray(new Predicate[0])).addBatch();
	}

	@Override
	public void update(UpdateRecord record) {
		fill(sqlContext.update(record.getTable()), record)
				.where(record.getConditions().toArray(new Predicate[0])).execute();
	}

	@Override
	public void flush() {
		// All insert batches run before any update batch, so an update queued in this flush can
		// reach rows inserted by it. Clearing afterwards stops a second flush from rerunning them.
		insertBatches.values().forEach(SQLInsertWrapper::execute);
		insertBatches.clear();
		updateBatches.values().forEach(SQLUpdateClause::execute);
		updateBatches.clear();
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T lookup(SettingsLookupProcess supplier) throws ETLException {
		return (T) supplier.lookup();
	}

	/**
	 * Updates the row of the record's key when the key is set, else inserts it; returns the key.
	 */
	@Override
	public Long insertOrUpdate(Record record) throws ETLException {
		NumberPath<Long> key = primaryKey(record.getTable());
		Long id = record.get(key);
		// A null key means a new row, so the record is inserted and the generated key returned.
		// Otherwise key 42, for example, becomes UPDATE ... WHERE key = 42, run at once, and 42 is
		// returned.
		if (id == null) {
			return insert(record);
		}
		UpdateRecord update = new UpdateRecord(record.getTable());
		update.getValues().putAll(record.getValues());
		update.addCondition(key.eq(id));
		update(update);
		return id;
	}

	@Override
	public boolean isInitiated(RelationalPath<?> table) {
		return cachContext.contains(table);
	}

	@SuppressWarnings("unchecked")
	private static NumberPath<Long> primaryKey(RelationalPath<?> table) {
		return (NumberPath<Long>) table.getPrimaryKey().getLocalColumns().get(0);
	}

	private static <C extends StoreClause<C>> C fill(C clause, Record record) {
		record.getValues().forEach((path, value) -> set(clause, path, value));
		return clause;
	}

	@SuppressWarnings("unchecked")
	private static <T> void set(StoreClause<?> clause, Path<T> path, Object value) {
		if (value instanceof Expression) {
			clause.set(path, (Expression<? extends T>) value);
		} else {
			clause.set(path, (T) value);
		}
	}
}
