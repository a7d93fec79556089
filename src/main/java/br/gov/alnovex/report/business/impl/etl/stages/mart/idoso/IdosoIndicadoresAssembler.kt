/*
 * Builds elderly-care indicators for a batch of citizen keys as of a reference date.
 * montarPorCidadaos starts three queries on the async executor: the latest IVCF, weight/height
 * measurements from the last 12 months, and home visits from the last 36 months restricted to
 * GrupoCboMapping.CBOS_ACS_ACE. It waits for all three, bundles them in IdosoDadosBrutos and calls
 * montarIndicadores once per key. Results are looked up by key, so a citizen absent from a query
 * gets zero counts or null values. Interruption and task failures are rethrown as ETLException.
 */
package br.gov.alnovex.report.business.impl.etl.stages.mart.idoso

import br.gov.alnovex.report.business.api.etl.ETLException
import br.gov.alnovex.report.business.impl.etl.core.concurrent.EtlAsyncExecutor
import br.gov.alnovex.report.business.impl.etl.stages.mart.helper.AcompanhamentoCondicaoHelper
import br.gov.alnovex.report.business.impl.etl.stages.mart.query.FatoMedicaoUnificadoQuery
import br.gov.alnovex.report.business.impl.etl.stages.mart.query.FatoMedicaoUnificadoQuery.MedicaoPesoAlturaDTO
import br.gov.alnovex.report.business.impl.etl.stages.mart.query.FatoVisitaDomiciliarQuery
import br.gov.alnovex.report.business.impl.etl.stages.mart.query.FatoVisitaDomiciliarQuery.VisitaConsolidadaDto
import br.gov.alnovex.report.business.impl.etl.stages.mart.query.UltimoFatoIvcfQuery
import br.gov.alnovex.report.business.impl.etl.stages.mart.query.UltimoFatoIvcfQuery.IvcfDTO
import br.gov.bradebex.esus.sql.query.QueryDslSqlHelper
import br.ufsc.bridge.pec.backend.common.cbo.GrupoCboMapping
import br.ufsc.bridge.pec.backend.common.util.DateUtils
import org.springframework.stereotype.Component
import java.time.LocalDate
import java.time.Period
import java.util.concurrent.ExecutionException

@Component
class IdosoIndicadoresAssembler(
    private val asyncExecutor: EtlAsyncExecutor,
    private val ultimoFatoIvcfQuery: UltimoFatoIvcfQuery,
    private val fatoMedicaoUnificadoQuery: FatoMedicaoUnificadoQuery,
    private val fatoVisitaDomiciliarQuery: FatoVisitaDomiciliarQuery
) {

    @Throws(ETLException::class)
    fun montarPorCidadaos(coFatCidadaos: List<Long>, dataReferencia: LocalDate): Map<Long, IdosoIndicadoresDto> {

        // Each window start is the reference date minus its Period, converted to a time-dimension
        // id for the queries; for example, twelve months back from a reference in March gives
        // March of the previous year.
        val inicioDaJanelaPesoAltura =
            DateUtils.parseLocalDateToIdDimTempo(dataReferencia.minus(JANELA_PESO_ALTURA))
        val inicioDaJanelaVisitas =
            DateUtils.parseLocalDateToIdDimTempo(dataReferencia.minus(JANELA_VISITAS))

        // All three tasks are submitted before any get call, so the queries run concurrently; the
        // later get calls only block until each result is ready.
        val ivcfFuture = asyncExecutor.executeOnSmallTask {
            ultimoFatoIvcfQuery.loadUltimoIvcfByFatCidadao(coFatCidadaos)
        }
        val pesoAlturaFuture = asyncExecutor.executeOnSmallTask {
            fatoMedicaoUnificadoQuery.loadMedicoesPesoAltura(coFatCidadaos, inicioDaJanelaPesoAltura!!)
        }
        val visitasFuture = asyncExecutor.executeOnSmallTask {
            fatoVisitaDomiciliarQuery.loadVisitasDomiciliaresIdosoByFatCidadao(
                coFatCidadaos, inicioDaJanelaVisitas!!, GrupoCboMapping.CBOS_ACS_ACE
            )
        }

        try {
            // Each get blocks and rethrows a query failure as ExecutionException, which the catch
            // below handles.
            val dadosBrutos = IdosoDadosBrutos(
                ivcf = ivcfFuture.get(),
                medicoesPesoAltura = pesoAlturaFuture.get(),
                visitas = visitasFuture.get(),
            )

            // One entry per input key in list order; a repeated key yields a single entry.
            return coFatCidadaos.associateWith { coFatCidadaoPec ->
                montarIndicadores(coFatCidadaoPec, dadosBrutos, dataReferencia)
            }

        } catch (e: InterruptedException) {
            // Restores the interrupt flag cleared by the InterruptedException so code higher up
            // can still see it.
            Thread.currentThread().interrupt()
            throw ETLException("Erro ao processar indicadores de pessoa idosa em paralelo (thread interrompida)", e)
        } catch (e: ExecutionException) {
            throw ETLException("Erro ao processar indicadores de pessoa idosa em paralelo", e)
        }
    }

    internal fun montarIndicadores(
        coFatCidadaoPec: Long,
        dados: IdosoDadosBrutos,
        dataReferencia: LocalDate
    ): IdosoIndicadoresDto {

        // A citizen with no measurements gets an empty list, giving a count of 0.
        val medicoesPesoAltura = dados.medicoesPesoAltura[coFatCidadaoPec] ?: emptyList()
        val visita = dados.visitas[coFatCidadaoPec]

        val datasMedicoes = medicoesPesoAltura.map(MedicaoPesoAlturaDTO::dataMedicao)
        val expiracaoPesoAltura = AcompanhamentoCondicaoHelper.proximaExpiracao(
            datasMedicoes, JANELA_PESO_ALTURA, dataReferencia
        )
        // Visit expiration is computed from the oldest visit in the window only; with no visit the
        // list is empty.
        val expiracaoVisitas = AcompanhamentoCondicaoHelper.proximaExpiracao(
            listOfNotNull(visita?.maisAntigaVisitaTempo()), JANELA_VISITAS, dataReferencia
        )

        return IdosoIndicadoresDto(
            coFatCidadaoPec = coFatCidadaoPec,
            ivcf = dados.ivcf[coFatCidadaoPec],
            numeroMedicoesPesoAltura12Meses = medicoesPesoAltura.size,
            numeroVisitasDomiciliaresIdoso36Meses = visita?.quantidade() ?: 0,
            dataPenultimaVisitaDomiciliarIdoso = QueryDslSqlHelper.localDateToSqlDate(visita?.penultimaVisitaTempo()),
            dataUltimaVisitaDomiciliarIdoso = QueryDslSqlHelper.localDateToSqlDate(visita?.ultimaVisitaTempo()),
            dataProximaExpiracao = DateUtils.minDate(expiracaoPesoAltura, expiracaoVisitas)
        )
    }

    /**
     * Raw query results keyed by citizen. The empty defaults let any map be omitted, which then
     * behaves as no data for every citizen.
     */
    internal data class IdosoDadosBrutos(
        val ivcf: Map<Long, IvcfDTO> = emptyMap(),
        val medicoesPesoAltura: Map<Long, List<MedicaoPesoAlturaDTO>> = emptyMap(),
        val visitas: Map<Long, VisitaConsolidadaDto> = emptyMap(),
    )

    companion object {
        /**
         * Each Period is used twice: to start its query window and to compute the matching
         * expiration.
         */
        private val JANELA_PESO_ALTURA = Period.ofMonths(12)
        private val JANELA_VISITAS = Period.ofMonths(36)
    }
}
