package br.gov.alnovex.report.business.impl.etl.context;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.springframework.util.ClassUtils;

/**
 * One per run, handed to every stage: the values the stages share, the run's reference date and
 * its settings.
 */
public class ReportEtlChannelContext {

	private static final String PAGE_SIZE_SETTING = "report.etl.page-size.";

	private final Map<String, Object> values = new HashMap<>();

	private final LocalDate dataReferencia;

	private final Properties settings;

	public ReportEtlChannelContext(LocalDate dataReferencia, Properties settings) {
		this.dataReferencia = dataReferencia;
		this.settings = settings;
	}

	public Object getValue(String key) {
		return values.get(key);
	}

	public <T> T getValue(String key, Class<T> type) {
		return type.cast(values.get(key));
	}

	public void putValue(String key, Object value) {
		values.put(key, value);
	}

	/**
	 * The page size set for the processor's class as {@code report.etl.page-size.<SimpleName>},
	 * else the default.
	 */
	public Integer getProcessorPageSize(Object processor, Integer defaultPageSize) {
		String pageSize = settings.getProperty(PAGE_SIZE_SETTING + ClassUtils.getUserClass(processor).getSimpleName());
		return pageSize == null ? defaultPageSize : Integer.valueOf(pageSize);
	}

	public LocalDate getDataReferencia() {
		return dataReferencia;
	}
}
