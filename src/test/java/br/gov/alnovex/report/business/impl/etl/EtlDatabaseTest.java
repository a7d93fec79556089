/*
 * Base for the database tests: it starts the ReportEtlStarter Spring context and builds a
 * JdbcTemplate from the injected DataSource. Its helpers empty tables, build a run context from
 * key-value settings, and count rows.
 */
package br.gov.alnovex.report.business.impl.etl;

import br.gov.alnovex.report.business.impl.etl.context.ReportEtlChannelContext;

import java.time.LocalDate;
import java.util.Properties;

import javax.inject.Inject;
import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

/**
 * Tests against the database of the start's settings, through the start's own Spring
 * configuration. Each test empties the tables it uses.
 */
@SpringJUnitConfig(ReportEtlStarter.class)
public abstract class EtlDatabaseTest {

	@Inject
	protected ReportEtlStarter starter;

	protected JdbcTemplate jdbc;

	@Inject
	void setDataSource(DataSource dataSource) {
		jdbc = new JdbcTemplate(dataSource);
	}

	protected void truncate(String... tables) {
		// RESTART IDENTITY also resets the tables' sequences, so generated ids start at 1 again in
		// each test.
		jdbc.execute("TRUNCATE " + String.join(", ", tables) + " RESTART IDENTITY");
	}

	protected static ReportEtlChannelContext context(LocalDate dataReferencia, String... settings) {
		Properties properties = new Properties();
		// Settings come in pairs, key then value. For example, ("report.etl.page-size.X", "2")
		// sets that property to "2". An odd count fails when it reaches the missing value.
		for (int i = 0; i < settings.length; i += 2) {
			properties.setProperty(settings[i], settings[i + 1]);
		}
		return new ReportEtlChannelContext(dataReferencia, properties);
	}

	protected Long count(String sql, Object... args) {
		// The argument is the text after FROM: a table name with an optional WHERE clause.
		return jdbc.queryForObject("SELECT count(*) FROM " + sql, Long.class, args);
	}
}
