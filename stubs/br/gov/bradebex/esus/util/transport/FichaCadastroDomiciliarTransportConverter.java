package br.gov.bradebex.esus.util.transport;

import br.gov.bradebex.esus.transport.exception.Thrift2DtoConversionException;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Stand-in for the transport library's reading of a serialized household registration form: the
 * bytes are the form as JSON (UTF-8), read by Jackson, in a version this reader knows.
 */
public final class FichaCadastroDomiciliarTransportConverter {

	private static final Long VERSAO = 1L;

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private FichaCadastroDomiciliarTransportConverter() {
	}

	public static FichaCadastroDomiciliarTransportDto converter(TransportProcessorRequestDto request)
			throws TransportVersionNotSupportedException, Thrift2DtoConversionException, TransportValidationException {
		if (!VERSAO.equals(request.getVersion())) {
			throw new TransportVersionNotSupportedException("Versão não suportada: " + request.getVersion());
		}
		FichaCadastroDomiciliarTransportDto ficha;
		try {
			ficha = MAPPER.readValue(request.getDadoSerializado(), FichaCadastroDomiciliarTransportDto.class);
		} catch (IOException | IllegalArgumentException e) {
			throw new Thrift2DtoConversionException("Ficha de cadastro domiciliar ilegível: " + e.getMessage(), e);
		}
		if (ficha.getUuidFichaOrigem() == null || ficha.getDataAtendimento() == null) {
			throw new TransportValidationException("Ficha de cadastro domiciliar sem uuid de origem ou data");
		}
		return ficha;
	}
}
