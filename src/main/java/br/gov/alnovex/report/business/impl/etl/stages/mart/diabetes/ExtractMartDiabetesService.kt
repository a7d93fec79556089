/*
 * Loads the ids of citizens followed under the diabetes theme, splits them into pages, and for
 * each page assembles indicators and batch-inserts one mart row per citizen. The pages returned by
 * pages are each passed to process, which asks the assembler for a map keyed by citizen id for the
 * whole page. Each id is then turned into a Record by criarRegistro. Ids missing from the map
 * still get a row built from default values.
 */
package br.gov.alnovex.report.business.impl.etl.stages.mart.diabetes

import br.gov.alnovex.report.business.api.etl.ETLException
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlChannelContext
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlContextFactory
import br.gov.alnovex.report.business.impl.etl.core.CollectionPagedProcessor
import br.gov.alnovex.report.business.impl.etl.stages.mart.TematicaAcompanhamentoEnum
import br.gov.alnovex.report.business.impl.etl.stages.mart.query.MartCondicoesSaudeQuery
import br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbMrtDiabetes.tbMrtDiabetes
import br.gov.bradebex.esus.sql.util.Record
import br.gov.bradebex.esus.sql.query.QueryDslSqlHelper
import com.google.common.collect.Lists
import java.sql.Timestamp
import org.springframework.stereotype.Component

@Component
class ExtractMartDiabetesService(
    private val reportEtlContextFactory: ReportEtlContextFactory,
    private val martCondicoesSaudeQuery: MartCondicoesSaudeQuery,
    private val diabetesIndicadoresAssembler: DiabetesIndicadoresAssembler,
) : CollectionPagedProcessor<List<Long>> {

    companion object {
        /**
         * Fallback page size handed to getProcessorPageSize.
         */
        private const val DEFAULT_PAGE_SIZE = 100
    }

    @Throws(ETLException::class)
    override fun pages(context: ReportEtlChannelContext): Collection<List<Long>> {
        val cidadaosComDiabetes = martCondicoesSaudeQuery.loadCidadaosByTematica(TematicaAcompanhamentoEnum.DIABETES)
        // Guava splits the list into consecutive sublists, so 250 ids with size 100 give pages of
        // 100, 100 and 50; the !! throws if the context returns null.
        return Lists.partition(cidadaosComDiabetes, context.getProcessorPageSize(this, DEFAULT_PAGE_SIZE)!!)
    }

    @Throws(ETLException::class)
    override fun process(
        context: ReportEtlChannelContext,
        coFatCidadaos: List<Long>,
    ): Boolean {
        // One assembler call covers the whole page rather than one per citizen.
        val indicadoresByFatCidadao = diabetesIndicadoresAssembler.montarPorCidadaos(
            coFatCidadaos = coFatCidadaos,
            dataReferencia = context.dataReferencia,
        )

        val reportEtlContext = reportEtlContextFactory.create()
        // Iterating the page ids rather than the map keeps exactly one row per id, in page order.
        coFatCidadaos.forEach { coFatCidadaoPec ->
            val diabetesIndicadores = indicadoresByFatCidadao[coFatCidadaoPec]
                ?: DiabetesIndicadoresDto(coFatCidadaoPec = coFatCidadaoPec)

            reportEtlContext.insertBatch(criarRegistro(diabetesIndicadores))
        }
        // Writes the rows queued by insertBatch for this page.
        reportEtlContext.flush()

        return true
    }

    private fun criarRegistro(dto: DiabetesIndicadoresDto): Record {
        val record = Record(tbMrtDiabetes)

        record.set(tbMrtDiabetes.coFatCidadaoPec, dto.coFatCidadaoPec)
        record.set(tbMrtDiabetes.vlHemoglobinaGlicada, dto.valorHemoglobinaGlicada)
        record.set(tbMrtDiabetes.dtExameHemoglobinaGlicada, dto.dataExameHemoglobinaGlicada)
        record.set(tbMrtDiabetes.dtSolicitacaoHemoglobinGlcd, dto.dataSolicitacaoHemoglobinaGlicada)
        record.set(tbMrtDiabetes.dtAvaliacaoPes, dto.dataAvaliacaoPes)
        // The flag is stored through the helper's boolean expression rather than as a raw Boolean.
        record.set(tbMrtDiabetes.stProblemaAtivo, QueryDslSqlHelper.booleanExpression(dto.hasProblemaAtivo))
        record.set(tbMrtDiabetes.dtUltimaConsultaDiabetes, dto.dataUltimaConsultaDiabetes)
        record.set(tbMrtDiabetes.nuConsultasDiabetes36Meses, dto.numeroConsultasDiabetes36Meses)
        record.set(tbMrtDiabetes.dtPenultimaVisitaDomDiabts, dto.dataPenultimaVisitaDomiciliarDiabetes)
        record.set(tbMrtDiabetes.dtUltimaVisitaDomDiabetes, dto.dataUltimaVisitaDomiciliarDiabetes)
        record.set(tbMrtDiabetes.nuVisitasDomDiabetes36Mss, dto.numeroVisitasDomiciliaresDiabetes36Meses)
        record.set(tbMrtDiabetes.dtProximaExpiracao, dto.dataProximaExpiracao)
        // The timestamp is read per record, so rows within one page can differ by milliseconds.
        record.set(tbMrtDiabetes.dtAtualizacao, Timestamp(System.currentTimeMillis()))

        return record
    }
}
