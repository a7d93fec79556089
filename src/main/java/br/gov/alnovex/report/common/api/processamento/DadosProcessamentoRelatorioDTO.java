package br.gov.alnovex.report.common.api.processamento;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A report processing run: its id and the time it was marked for reprocessing, if it was.
 */
@Getter
@AllArgsConstructor
public class DadosProcessamentoRelatorioDTO {

	private final Long id;

	private final Timestamp dataMarcaProcessamento;
}
