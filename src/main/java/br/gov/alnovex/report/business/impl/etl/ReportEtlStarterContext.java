package br.gov.alnovex.report.business.impl.etl;

/**
 * Keys of the values the stages of a run share through the channel context.
 */
public final class ReportEtlStarterContext {

	public static final String DADOS_PROCESSAMENTO_RELATORIO = "DADOS_PROCESSAMENTO_RELATORIO";

	public static final String DATA_ULTIMA_ATT_CIDADAO = "DATA_ULTIMA_ATT_CIDADAO";

	private ReportEtlStarterContext() {
	}
}
