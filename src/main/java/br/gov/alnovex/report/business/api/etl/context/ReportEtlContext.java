/*
 * Declares what ETL code can do with its context: cache values per table and string key, insert or
 * update records singly or in batches, flush, look up settings, and check whether a table is
 * initiated.
 */
package br.gov.alnovex.report.business.api.etl.context;

import br.gov.alnovex.report.business.api.etl.ETLException;
import br.gov.alnovex.report.business.api.etl.SettingsLookupProcess;
import br.gov.bradebex.esus.sql.util.Record;

import com.querydsl.sql.RelationalPath;

public interface ReportEtlContext {

	void clearCache();

	<V> V getByCache(RelationalPath<?> table, String key);

	void put(RelationalPath<?> table, String key, Object value);

	void remove(RelationalPath<?> table, String key);

	Long insert(Record record);

	void insertBatch(Record record);

	void insertBatch(Record record, int batchSize);

	void updateBatch(UpdateRecord record);

	void update(UpdateRecord updateRecord);

	void flush();

	<T> T lookup(SettingsLookupProcess supplier) throws ETLException;

	/**
	 * Unlike insert, this declares ETLException in its throws clause.
	 */
	Long insertOrUpdate(Record record) throws ETLException;

	boolean isInitiated(RelationalPath<?> table);

}
