package br.gov.alnovex.report.business.impl.etl.context;

import com.querydsl.sql.RelationalPath;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * The cache shared by the ETL contexts of a run: entries by table and key.
 */
@Component
public class ReportEtlCachContext {

	private final Map<String, Map<String, Object>> tables = new ConcurrentHashMap<>();

	@SuppressWarnings("unchecked")
	public <V> V get(RelationalPath<?> table, String key) {
		Map<String, Object> entries = tables.get(table.getTableName());
		return entries == null ? null : (V) entries.get(key);
	}

	public void put(RelationalPath<?> table, String key, Object value) {
		tables.computeIfAbsent(table.getTableName(), name -> new ConcurrentHashMap<>()).put(key, value);
	}

	public void remove(RelationalPath<?> table, String key) {
		Map<String, Object> entries = tables.get(table.getTableName());
		if (entries != null) {
			entries.remove(key);
		}
	}

	/**
	 * Whether anything was cached for the table since the cache was last cleared.
	 */
	public boolean contains(RelationalPath<?> table) {
		return tables.containsKey(table.getTableName());
	}

	public void clear() {
		tables.clear();
	}
}
