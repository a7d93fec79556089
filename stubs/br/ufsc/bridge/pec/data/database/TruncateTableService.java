package br.ufsc.bridge.pec.data.database;

import javax.inject.Inject;
import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the outside table truncation service of this package: truncates a table through
 * Spring's JdbcTemplate, inside the current transaction when there is one.
 */
@Component
public class TruncateTableService {

	private final JdbcTemplate jdbc;

	@Inject
	public TruncateTableService(DataSource dataSource) {
		this.jdbc = new JdbcTemplate(dataSource);
	}

	public void execute(String tableName) {
		jdbc.execute("TRUNCATE TABLE " + tableName);
	}
}
