package br.gov.alnovex.report.business.impl.etl.extract;

import static br.gov.alnovex.report.business.impl.etl.transform.familia.FamiliaControleProcessamentoArvoreConstants.PREPARAR_REGISTROS;
import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatCadDomFamilia.tbFatCadDomFamilia;
import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatCadDomiciliar.tbFatCadDomiciliar;

import br.gov.alnovex.report.business.api.etl.context.ReportEtlContext;
import br.gov.bradebex.esus.sql.util.Record;
import br.gov.bradebex.esus.transport.exception.Thrift2DtoConversionException;
import br.gov.bradebex.esus.transport.model.res.enums.TipoDadoTranspEnum;
import br.gov.bradebex.esus.util.transport.FichaCadastroDomiciliarTransportConverter;
import br.gov.bradebex.esus.util.transport.FichaCadastroDomiciliarTransportDto;
import br.gov.bradebex.esus.util.transport.FichaCadastroDomiciliarTransportDto.FamiliaTransportDto;
import br.gov.bradebex.esus.util.transport.TransportProcessorRequestDto;
import br.gov.bradebex.esus.util.transport.TransportValidationException;
import br.gov.bradebex.esus.util.transport.TransportVersionNotSupportedException;

import java.time.format.DateTimeFormatter;

import org.springframework.stereotype.Component;

/**
 * Extracts the household registration forms: one tbFatCadDomiciliar row per form, waiting in
 * PREPARAR_REGISTROS, and one tbFatCadDomFamilia row per family of the form.
 */
@Component
public class CadastroDomiciliarExtractStarter extends AbstractSetpExtractStarter {

	@Override
	public TipoDadoTranspEnum tipoDadoTransp() {
		return TipoDadoTranspEnum.CADASTRO_DOMICILIAR;
	}

	@Override
	public void extract(ReportEtlContext reportEtlContext, TransportProcessorRequestDto request)
			throws TransportValidationException, Thrift2DtoConversionException, TransportVersionNotSupportedException {
		FichaCadastroDomiciliarTransportDto ficha = FichaCadastroDomiciliarTransportConverter.converter(request);
		// The form's date as the time dimension id, 2024-05-02 -> 20240502.
		Long coDimTempo = Long.valueOf(ficha.getDataAtendimento().format(DateTimeFormatter.BASIC_ISO_DATE));

		Record domiciliar = new Record(tbFatCadDomiciliar);
		domiciliar.set(tbFatCadDomiciliar.nuUuidFichaOrigem, ficha.getUuidFichaOrigem());
		domiciliar.set(tbFatCadDomiciliar.coDimTempo, coDimTempo);
		domiciliar.set(tbFatCadDomiciliar.stProcessoFamilia, PREPARAR_REGISTROS);
		Long coFatCadDomiciliar = reportEtlContext.insert(domiciliar);

		for (FamiliaTransportDto familia : ficha.getFamilias()) {
			Record cadDomFamilia = new Record(tbFatCadDomFamilia);
			cadDomFamilia.set(tbFatCadDomFamilia.coFatCadDomiciliar, coFatCadDomiciliar);
			cadDomFamilia.set(tbFatCadDomFamilia.nuUuidFichaOrigem, ficha.getUuidFichaOrigem());
			cadDomFamilia.set(tbFatCadDomFamilia.nuCpfResponsavel, familia.getCpfResponsavel());
			cadDomFamilia.set(tbFatCadDomFamilia.nuCnsResponsavel, familia.getCnsResponsavel());
			reportEtlContext.insert(cadDomFamilia);
		}
	}
}
