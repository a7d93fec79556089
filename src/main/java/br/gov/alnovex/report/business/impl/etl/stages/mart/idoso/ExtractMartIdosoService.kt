/*
 * Loads the ids of citizens followed under the IDOSO theme, splits them into pages, and for each
 * page asks IdosoIndicadoresAssembler for indicator DTOs keyed by citizen id, turning each into a
 * QTbMrtIdoso record that is batch-inserted and flushed through a newly created context. pages
 * runs first to produce the id lists that process then receives one at a time. The channel context
 * supplies both the page size and the reference date. Citizens the assembler returns nothing for
 * still get a row, built from a DTO holding only their id.
 */
package br.gov.alnovex.report.business.impl.etl.stages.mart.idoso

import br.gov.alnovex.report.business.api.etl.ETLException
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlChannelContext
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlContextFactory
import br.gov.alnovex.report.business.impl.etl.core.CollectionPagedProcessor
import br.gov.alnovex.report.business.impl.etl.stages.mart.TematicaAcompanhamentoEnum
import br.gov.alnovex.report.business.impl.etl.stages.mart.query.MartCondicoesSaudeQuery
import br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbMrtIdoso
import br.gov.bradebex.esus.sql.util.Record
import br.gov.bradebex.esus.sql.query.QueryDslSqlHelper
import com.google.common.collect.Lists
import org.springframework.stereotype.Component
import java.sql.Timestamp

@Component
class ExtractMartIdosoService(
    private val reportEtlContextFactory: ReportEtlContextFactory,
    private val martCondicoesSaudeQuery: MartCondicoesSaudeQuery,
    private val idosoIndicadoresAssembler: IdosoIndicadoresAssembler
) : CollectionPagedProcessor<List<Long>> {

    companion object {
        private const val DEFAULT_PAGE_SIZE = 100
    }

    @Throws(ETLException::class)
    override fun pages(context: ReportEtlChannelContext): Collection<List<Long>> {

        val cidadaosIdosos = martCondicoesSaudeQuery
            .loadCidadaosByTematica(TematicaAcompanhamentoEnum.IDOSO)

        // The page size is read from the channel context for this processor, with
        // DEFAULT_PAGE_SIZE passed as the default.
        val pageSize = context.getProcessorPageSize(this, DEFAULT_PAGE_SIZE)!!

        // Partition yields consecutive sublists in the loaded order, for example 250 ids with a
        // size of 100 give pages of 100, 100 and 50.
        return Lists.partition(cidadaosIdosos, pageSize)
    }

    @Throws(ETLException::class)
    override fun process(context: ReportEtlChannelContext, coFatCidadaos: List<Long>): Boolean {

        val dataReferencia = context.dataReferencia

        // Indicators are assembled for the whole page in one call and come back as a map keyed by
        // citizen id.
        val indicadoresByFatCidadao = idosoIndicadoresAssembler
            .montarPorCidadaos(coFatCidadaos, dataReferencia)

        // One context serves the whole page; records accumulate through insertBatch and are
        // written by the flush after the loop.
        val reportEtlContext = reportEtlContextFactory.create()
        for (coFatCidadaoPec in coFatCidadaos) {
            // Ids missing from the map still produce a row, taking the DTO's default values for
            // every indicator.
            val dto = indicadoresByFatCidadao[coFatCidadaoPec]
                ?: IdosoIndicadoresDto(coFatCidadaoPec = coFatCidadaoPec)

            reportEtlContext.insertBatch(criarRegistro(dto))
        }

        reportEtlContext.flush()

        return true
    }

    private fun criarRegistro(dto: IdosoIndicadoresDto): Record {

        val record = Record(QTbMrtIdoso.tbMrtIdoso)

        record.set(QTbMrtIdoso.tbMrtIdoso.coFatCidadaoPec, dto.coFatCidadaoPec)

        val ivcf = dto.ivcf
        // stIvcf records whether an IVCF result exists; when ivcf is null, the result and every
        // IVCF flag column below are set to null.
        val hasIvcf = ivcf != null

        record.set(QTbMrtIdoso.tbMrtIdoso.stIvcf, QueryDslSqlHelper.booleanExpression(hasIvcf))
        record.set(QTbMrtIdoso.tbMrtIdoso.nuIvcfResultado, ivcf?.nuResultado())
        record.set(QTbMrtIdoso.tbMrtIdoso.dtIvcfResultado, ivcf?.dtResultado())

        record.set(QTbMrtIdoso.tbMrtIdoso.stSgIdade, ivcf?.stSgIdade())
        record.set(QTbMrtIdoso.tbMrtIdoso.stSgPercepcaoSaude, ivcf?.stSgPercepcaoSaude())
        record.set(QTbMrtIdoso.tbMrtIdoso.stSgAvdInstrumental, ivcf?.stSgAvdInstrumental())
        record.set(QTbMrtIdoso.tbMrtIdoso.stSgAvdBasica, ivcf?.stSgAvdBasica())
        record.set(QTbMrtIdoso.tbMrtIdoso.stSgCognicao, ivcf?.stSgCognicao())
        record.set(QTbMrtIdoso.tbMrtIdoso.stSgHumor, ivcf?.stSgHumor())
        record.set(QTbMrtIdoso.tbMrtIdoso.stSgAlcancePreensaoPinca, ivcf?.stSgAlcancePreensaoPinca())
        record.set(QTbMrtIdoso.tbMrtIdoso.stSgCapAerobicaMuscular, ivcf?.stSgCapAerobicaMuscular())
        record.set(QTbMrtIdoso.tbMrtIdoso.stSgMarcha, ivcf?.stSgMarcha())
        record.set(QTbMrtIdoso.tbMrtIdoso.stSgContinencia, ivcf?.stSgContinencia())
        record.set(QTbMrtIdoso.tbMrtIdoso.stSgVisao, ivcf?.stSgVisao())
        record.set(QTbMrtIdoso.tbMrtIdoso.stSgAudicao, ivcf?.stSgAudicao())
        record.set(QTbMrtIdoso.tbMrtIdoso.stSgComorbidade, ivcf?.stSgComorbidade())

        record.set(QTbMrtIdoso.tbMrtIdoso.nuMedicoesPesoAltura12m, dto.numeroMedicoesPesoAltura12Meses)
        record.set(QTbMrtIdoso.tbMrtIdoso.nuVisitasDomIdoso36Meses, dto.numeroVisitasDomiciliaresIdoso36Meses)
        record.set(QTbMrtIdoso.tbMrtIdoso.dtPenultimaVisitaDomIdoso, dto.dataPenultimaVisitaDomiciliarIdoso)
        record.set(QTbMrtIdoso.tbMrtIdoso.dtUltimaVisitaDomIdoso, dto.dataUltimaVisitaDomiciliarIdoso)

        record.set(QTbMrtIdoso.tbMrtIdoso.dtProximaExpiracao, dto.dataProximaExpiracao)
        // The timestamp is taken as each record is built, so rows in one page can carry slightly
        // different update times.
        record.set(QTbMrtIdoso.tbMrtIdoso.dtAtualizacao, Timestamp(System.currentTimeMillis()))

        return record
    }
}
