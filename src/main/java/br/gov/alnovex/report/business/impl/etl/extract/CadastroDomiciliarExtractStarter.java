/*
 * Turns one household-form request into rows: the form is converted, its date and its unit and
 * team dimension keys are resolved, then the tbFatCadDomiciliar row is inserted and its generated
 * key threads into both rows written per family. Each family's responsible citizen is sought in
 * tbFatCidadao by CPF or CNS, and the family record is saved through ProcessarFamiliaRecordSaver
 * and kept in a list. Only after the loop do the two injected processors run on that list, the
 * single-territory one before the alive/dead one. Writes go through the given ReportEtlContext and
 * lookups through sqlContextNew.
 */
package br.gov.alnovex.report.business.impl.etl.extract;

import static br.gov.alnovex.report.business.impl.etl.transform.familia.FamiliaControleProcessamentoArvoreConstants.PREPARAR_REGISTROS;
import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimEquipe.tbDimEquipe;
import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimUnidadeSaude.tbDimUnidadeSaude;
import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatCadDomFamilia.tbFatCadDomFamilia;
import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatCadDomiciliar.tbFatCadDomiciliar;
import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatCidadao.tbFatCidadao;
import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatFamilia.tbFatFamilia;

import br.gov.alnovex.report.business.api.etl.ETLException;
import br.gov.alnovex.report.business.api.etl.context.ReportEtlContext;
import br.gov.alnovex.report.business.impl.etl.transform.familia.ProcessarFamiliaCidadaoUnicoTerritorio;
import br.gov.alnovex.report.business.impl.etl.transform.familia.ProcessarFamiliaCidadaoVivoMorto;
import br.gov.alnovex.report.business.impl.etl.transform.familia.ProcessarFamiliaRecordSaver;
import br.gov.bradebex.esus.sql.util.Record;
import br.gov.bradebex.esus.transport.exception.Thrift2DtoConversionException;
import br.gov.bradebex.esus.transport.model.res.enums.TipoDadoTranspEnum;
import br.gov.bradebex.esus.util.transport.FichaCadastroDomiciliarTransportConverter;
import br.gov.bradebex.esus.util.transport.FichaCadastroDomiciliarTransportDto;
import br.gov.bradebex.esus.util.transport.FichaCadastroDomiciliarTransportDto.FamiliaTransportDto;
import br.gov.bradebex.esus.util.transport.TransportProcessorRequestDto;
import br.gov.bradebex.esus.util.transport.TransportValidationException;
import br.gov.bradebex.esus.util.transport.TransportVersionNotSupportedException;
import br.ufsc.bridge.pec.backend.common.util.DateUtils;

import com.querydsl.core.Tuple;
import com.querydsl.core.types.ExpressionUtils;
import com.querydsl.core.types.Predicate;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;
import com.querydsl.sql.RelationalPath;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

/**
 * Extracts the household registration forms: one tbFatCadDomiciliar row per form, waiting in
 * PREPARAR_REGISTROS, and per family of the form one tbFatCadDomFamilia row and one tbFatFamilia
 * row, whose earlier families the ProcessarFamilia processors then cut and replace.
 */
@Component
public class CadastroDomiciliarExtractStarter extends AbstractSetpExtractStarter {

	/**
	 * The validity of a family no later form has cut yet.
	 */
	public static final Long CO_DIM_TEMPO_VALIDADE_ABERTA = 30001231L;

	/**
	 * Receives the whole list of this form's family records once every family is saved, and runs
	 * before processarFamiliaCidadaoVivoMorto.
	 */
	@Inject
	ProcessarFamiliaCidadaoUnicoTerritorio processarFamiliaCidadaoUnicoTerritorio;
	@Inject
	ProcessarFamiliaCidadaoVivoMorto processarFamiliaCidadaoVivoMorto;

	@Override
	public TipoDadoTranspEnum tipoDadoTransp() {
		// The data type this starter declares; extract reads every request it gets as a household
		// registration form.
		return TipoDadoTranspEnum.CADASTRO_DOMICILIAR;
	}

	/**
	 * Failures from the converter or from dimensao happen before the first insert; a failure
	 * later, inside the family loop, comes after rows were already inserted through
	 * reportEtlContext.
	 */
	@Override
	public void extract(ReportEtlContext reportEtlContext, TransportProcessorRequestDto request)
			throws TransportValidationException, Thrift2DtoConversionException, ETLException,
			TransportVersionNotSupportedException {
		FichaCadastroDomiciliarTransportDto ficha = FichaCadastroDomiciliarTransportConverter.converter(request);
		// The form's date as the time dimension id, 2024-05-02 -> 20240502.
		Long coDimTempo = DateUtils.parseLocalDateToIdDimTempo(ficha.getDataAtendimento());
		// Looked up before any row is written, so a form of an unknown unit or team writes nothing.
		Long coDimUnidadeSaude = dimensao(tbDimUnidadeSaude, tbDimUnidadeSaude.nuCnes,
				tbDimUnidadeSaude.coSeqDimUnidadeSaude, ficha.getCnes(), "Unidade de saúde");
		Long coDimEquipe = dimensao(tbDimEquipe, tbDimEquipe.nuIne, tbDimEquipe.coSeqDimEquipe, ficha.getIne(), "Equipe");

		// Inserted before any family because the key insert returns becomes coFatCadDomiciliar of
		// every tbFatCadDomFamilia and tbFatFamilia row of this form.
		Record domiciliar = new Record(tbFatCadDomiciliar);
		domiciliar.set(tbFatCadDomiciliar.nuUuidFichaOrigem, ficha.getUuidFichaOrigem());
		domiciliar.set(tbFatCadDomiciliar.coDimTempo, coDimTempo);
		domiciliar.set(tbFatCadDomiciliar.stProcessoFamilia, PREPARAR_REGISTROS);
		Long coFatCadDomiciliar = reportEtlContext.insert(domiciliar);

		// Holds the saved family records in form order; a form with no families leaves it empty,
		// and the processors still run on it.
		List<Record> familias = new ArrayList<>();
		for (FamiliaTransportDto familia : ficha.getFamilias()) {
			Record cadDomFamilia = new Record(tbFatCadDomFamilia);
			cadDomFamilia.set(tbFatCadDomFamilia.coFatCadDomiciliar, coFatCadDomiciliar);
			cadDomFamilia.set(tbFatCadDomFamilia.nuUuidFichaOrigem, ficha.getUuidFichaOrigem());
			cadDomFamilia.set(tbFatCadDomFamilia.nuCpfResponsavel, familia.getCpfResponsavel());
			cadDomFamilia.set(tbFatCadDomFamilia.nuCnsResponsavel, familia.getCnsResponsavel());
			// This key links the tbFatFamilia row below to its tbFatCadDomFamilia row.
			Long coFatCadDomFamilia = reportEtlContext.insert(cadDomFamilia);

			// The responsible's citizen, by CPF or CNS; none when the form gives neither.
			Predicate responsavel = ExpressionUtils.anyOf(
					familia.getCpfResponsavel() == null ? null : tbFatCidadao.nuCpfCidadao.eq(familia.getCpfResponsavel()),
					familia.getCnsResponsavel() == null ? null : tbFatCidadao.nuCns.eq(familia.getCnsResponsavel()));
			// ExpressionUtils.anyOf skips null arguments and yields null when both are null, which
			// skips the query. When several citizens match, the lowest key wins: a CPF matching
			// citizen 12 and a CNS matching citizen 7 gives 7.
			Tuple cidadao = responsavel == null ? null : sqlContextNew.newQuery().from(tbFatCidadao)
					.where(responsavel)
					.orderBy(tbFatCidadao.coSeqFatCidadao.asc())
					.select(tbFatCidadao.coSeqFatCidadao, tbFatCidadao.stVivo)
					.fetchFirst();

			Record record = new Record(tbFatFamilia);
			record.set(tbFatFamilia.coFatCadDomiciliar, coFatCadDomiciliar);
			record.set(tbFatFamilia.coFatCadDomFamilia, coFatCadDomFamilia);
			// With no citizen found, coFatCidadao and stResponsavelVivo stay null while the CPF
			// and CNS are still stored.
			record.set(tbFatFamilia.coFatCidadao, cidadao == null ? null : cidadao.get(tbFatCidadao.coSeqFatCidadao));
			record.set(tbFatFamilia.coDimUnidadeSaude, coDimUnidadeSaude);
			record.set(tbFatFamilia.coDimEquipe, coDimEquipe);
			record.set(tbFatFamilia.nuCpfResponsavel, familia.getCpfResponsavel());
			record.set(tbFatFamilia.nuCnsResponsavel, familia.getCnsResponsavel());
			record.set(tbFatFamilia.coDimTempo, coDimTempo);
			// Every new family row starts open, whatever the form's date.
			record.set(tbFatFamilia.coDimTempoValidade, CO_DIM_TEMPO_VALIDADE_ABERTA);
			record.set(tbFatFamilia.stResponsavelVivo, cidadao == null ? null : cidadao.get(tbFatCidadao.stVivo));
			// familias keeps this same Record object, not a copy, so the processors see it as
			// saveRecord left it.
			ProcessarFamiliaRecordSaver.saveRecord(reportEtlContext, record);
			familias.add(record);
		}

		// Handed over only after the loop, so each processor sees every family of the form at
		// once.
		processarFamiliaCidadaoUnicoTerritorio.processaFichaCadastroDomiciliar(reportEtlContext, familias);
		processarFamiliaCidadaoVivoMorto.processaFichaCadastroDomiciliar(reportEtlContext, familias);
	}

	/**
	 * The id of the dimension row of this code; a code missing there fails the form.
	 */
	private Long dimensao(RelationalPath<?> tabela, StringPath codigo, NumberPath<Long> id, String valor, String nome)
			throws ETLException {
		// A null code skips the query and falls through to the exception; fetchFirst gives null
		// when no row matches. A CNES with no tbDimUnidadeSaude row throws "Unidade de saúde não
		// encontrada: " followed by that CNES, and a null INE gives "Equipe não encontrada: null".
		Long coDimensao = valor == null ? null
				: sqlContextNew.newQuery().from(tabela).where(codigo.eq(valor)).select(id).fetchFirst();
		if (coDimensao == null) {
			throw new ETLException(nome + " não encontrada: " + valor, null);
		}
		return coDimensao;
	}
}
