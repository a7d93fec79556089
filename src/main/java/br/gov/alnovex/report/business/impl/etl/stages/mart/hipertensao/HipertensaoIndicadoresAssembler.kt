/*
 * Builds hypertension follow-up indicators for each citizen in a batch of citizen keys.
 * montarPorCidadaos derives the start of a 36-month window from the reference date and submits
 * five independent loads through the async executor. It then waits for all five and packs their
 * results into one HipertensaoDadosBrutos. montarIndicadores reads that shared snapshot once per
 * citizen and turns missing map entries into false, zero, empty lists or null dates. An
 * interruption or a task failure while waiting is rethrown as ETLException.
 */
package br.gov.alnovex.report.business.impl.etl.stages.mart.hipertensao

import br.gov.alnovex.report.business.api.etl.ETLException
import br.gov.alnovex.report.business.impl.etl.core.concurrent.EtlAsyncExecutor
import br.gov.alnovex.report.business.impl.etl.stages.mart.helper.AcompanhamentoCondicaoConstants
import br.gov.alnovex.report.business.impl.etl.stages.mart.helper.AcompanhamentoCondicaoHelper
import br.gov.alnovex.report.business.impl.etl.stages.mart.query.FatoMedicaoUnificadoQuery
import br.gov.alnovex.report.business.impl.etl.stages.mart.query.FatoProblemaCondicaoUnificadoQuery
import br.gov.alnovex.report.business.impl.etl.stages.mart.query.FatoVisitaDomiciliarQuery
import br.gov.bradebex.esus.sql.query.QueryDslSqlHelper
import br.ufsc.bridge.pec.backend.common.cbo.GrupoCboMapping
import br.ufsc.bridge.pec.backend.common.condicaosaude.HipertensaoConstants
import br.ufsc.bridge.pec.backend.common.util.DateUtils
import org.springframework.stereotype.Component
import java.time.LocalDate
import java.time.Period
import java.util.concurrent.ExecutionException

/**
 * Monta {@link HipertensaoIndicadoresDto} por cidadão agregando dados brutos
 * (problema/CIAP ativo, última consulta, consultas, visitas e medições de PA)
 * carregados em paralelo pelas queries.
 */
@Component
class HipertensaoIndicadoresAssembler(
    private val asyncExecutor: EtlAsyncExecutor,
    private val fatoMedicaoUnificadoQuery: FatoMedicaoUnificadoQuery,
    private val fatoProblemaCondicaoUnificadoQuery: FatoProblemaCondicaoUnificadoQuery,
    private val fatoVisitaDomiciliarQuery: FatoVisitaDomiciliarQuery,
) {

    /**
     * The same 36-month period limits which consultas, visits and PA measurements are loaded. It
     * is also passed to the helper that computes the next expiration, so changing it moves both
     * the loaded data and the expiration date.
     */
    companion object {
        /**
         * Janela considerada para consultas, visitas e medições de hipertensão
         */
        private val janelaConsultas: Period = Period.ofMonths(36)
    }

    /**
     * @param coFatCidadaos Lista de coFatCidadaos dos cidadãos a serem processados
     * @param dataReferencia Data de referência para cálculo da janela de 36 meses
     */
    @Throws(ETLException::class)
    fun montarPorCidadaos(
        coFatCidadaos: List<Long>,
        dataReferencia: LocalDate
    ): Map<Long, HipertensaoIndicadoresDto> {

        // Converted to the time-dimension id that the queries filter on. LocalDate.minus with
        // months keeps the day of month, clamping it to the last valid day when the target month
        // is shorter.
        val inicioDaJanela = DateUtils.parseLocalDateToIdDimTempo(dataReferencia.minus(janelaConsultas))

        // All five tasks are submitted before any result is awaited, so the loads can overlap.
        // Each lambda captures only the citizen list, the window start and constants.
        val hasProblemaFut = asyncExecutor.executeOnSmallTask {
            fatoProblemaCondicaoUnificadoQuery.loadHasProblemaCondicaoAtivoLpcByFatCidadao(
                coFatCidadaos,
                HipertensaoConstants.HIPERTENSAO_CIAP,
                HipertensaoConstants.HIPERTENSAO_CID
            )
        }
        // Restricted to the physician and nurse CBO set, whereas the visit load below filters on
        // the ACS/ACE set.
        val ultimaConsultaFut = asyncExecutor.executeOnSmallTask {
            fatoProblemaCondicaoUnificadoQuery.loadUltimaConsultaFatAtdIndByFatCidadao(
                coFatCidadaos,
                HipertensaoConstants.HIPERTENSAO_CIAP,
                HipertensaoConstants.HIPERTENSAO_CID,
                AcompanhamentoCondicaoConstants.CBOS_MEDICO_ENFERMEIRO
            )
        }
        // Only consultas from the window start onward are loaded, so the size of each citizen's
        // list is later used directly as the 36-month consulta count.
        val consultasBrutasFut = asyncExecutor.executeOnSmallTask {
            fatoProblemaCondicaoUnificadoQuery.loadConsultasBrutas(
                coFatCidadaos,
                HipertensaoConstants.HIPERTENSAO_CIAP,
                HipertensaoConstants.HIPERTENSAO_CID,
                inicioDaJanela!!,
                AcompanhamentoCondicaoConstants.CBOS_MEDICO_ENFERMEIRO
            )
        }
        val visitasFut = asyncExecutor.executeOnSmallTask {
            fatoVisitaDomiciliarQuery.loadVisitasDomiciliaresHipertensaoByFatCidadao(
                coFatCidadaos,
                inicioDaJanela!!,
                GrupoCboMapping.CBOS_ACS_ACE
            )
        }
        // Measurements take only the citizen list and the window start, with no CIAP/CID or CBO
        // filter, unlike the problem and consulta loads.
        val medicoesPaFut = asyncExecutor.executeOnSmallTask {
            fatoMedicaoUnificadoQuery.loadMedicoesPA(coFatCidadaos, inicioDaJanela!!)
        }

        // Waiting happens only here. The get calls block in the order written, and the first one
        // that throws aborts the whole batch before any indicator is built.
        return try {
            val dados = HipertensaoDadosBrutos(
                hasProblemaAtivo = hasProblemaFut.get(),
                ultimaConsulta = ultimaConsultaFut.get(),
                consultasBrutas = consultasBrutasFut.get(),
                visitas = visitasFut.get(),
                medicoesPa = medicoesPaFut.get()
            )

            // associateWith keeps input order. An empty input yields an empty map, and a repeated
            // key yields a single entry because both computations give the same result.
            coFatCidadaos.associateWith { montarIndicadores(it, dados, dataReferencia) }
        } catch (e: InterruptedException) {
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // before wrapping so that callers can still see the interruption.
            Thread.currentThread().interrupt()
            throw ETLException(
                "Erro ao processar indicadores de hipertensão em paralelo (thread interrompida)",
                e
            )
        } catch (e: ExecutionException) {
            // The failing task's own exception travels inside the ExecutionException, which is
            // kept as the cause of the ETLException.
            throw ETLException(
                "Erro ao processar indicadores de hipertensão em paralelo",
                e
            )
        }
    }

    /**
     * Depends only on its arguments and reads the maps by key without querying, so it can be
     * exercised with a hand-built HipertensaoDadosBrutos.
     */
    internal fun montarIndicadores(
        coFatCidadaoPec: Long,
        dados: HipertensaoDadosBrutos,
        dataReferencia: LocalDate
    ): HipertensaoIndicadoresDto {
        // A missing entry means no consultas: the count becomes 0 and no consulta date feeds the
        // expiration.
        val consultasCidadao = dados.consultasBrutas[coFatCidadaoPec].orEmpty()
        val consultasDatas = consultasCidadao.map { it.data }

        // Null when the citizen has no visits. The safe calls below then give null visit dates and
        // a visit count of 0.
        val visitaCidadao = dados.visitas[coFatCidadaoPec]
        val medicoesCidadao = dados.medicoesPa[coFatCidadaoPec].orEmpty()

        // Próxima expiração: considera as datas das consultas, a visita mais antiga
        // e a medição de PA mais antiga do cidadão.
        val eventosExpiraveis = consultasDatas + listOfNotNull(visitaCidadao?.maisAntigaVisitaTempo()) + listOfNotNull(medicoesCidadao.minOfOrNull { it.dataMedicao })

        // Example: a citizen with 3 consultas, a visit record and 2 measurements gets 3 + 1 + 1 =
        // 5 expirable events, numeroConsultasHipertensao36Meses 3 and numeroMedicoesPa36Meses 2. A
        // citizen absent from hasProblemaAtivo gets false.
        return HipertensaoIndicadoresDto(
            coFatCidadaoPec = coFatCidadaoPec,
            hasProblemaAtivo = dados.hasProblemaAtivo[coFatCidadaoPec] ?: false,
            dataUltimaConsultaHipertensao = QueryDslSqlHelper.dimTempoToSqlDate(
                dados.ultimaConsulta[coFatCidadaoPec]
            ),
            numeroConsultasHipertensao36Meses = consultasDatas.size,
            dataProximaExpiracao = AcompanhamentoCondicaoHelper.proximaExpiracao(eventosExpiraveis, janelaConsultas, dataReferencia),
            dataPenultimaVisitaDomiciliarHipertensao = QueryDslSqlHelper.localDateToSqlDate(visitaCidadao?.penultimaVisitaTempo()),
            dataUltimaVisitaDomiciliarHipertensao = QueryDslSqlHelper.localDateToSqlDate(visitaCidadao?.ultimaVisitaTempo()),
            numeroVisitasDomiciliaresHipertensao36Meses = visitaCidadao?.quantidade() ?: 0,
            numeroMedicoesPa36Meses = medicoesCidadao.size
        )
    }

    /**
     * Dados brutos de hipertensão (problema/CIAP ativo, última consulta, consultas,
     * visitas e medições de PA).
     *
     * <p>Mapas indexados por coFatCidadaoPec — cidadãos sem registros simplesmente não estão
     * presentes nos mapas (assembler trata ausência como default zerado / valor null).
     */
    data class HipertensaoDadosBrutos(
        val hasProblemaAtivo: Map<Long, Boolean> = emptyMap(),
        val ultimaConsulta: Map<Long, Long> = emptyMap(),
        val consultasBrutas: Map<Long, List<FatoProblemaCondicaoUnificadoQuery.ConsultaRawDTO>> = emptyMap(),
        val visitas: Map<Long, FatoVisitaDomiciliarQuery.VisitaConsolidadaDto> = emptyMap(),
        val medicoesPa: Map<Long, List<FatoMedicaoUnificadoQuery.MedicaoPressaoArterialDTO>> = emptyMap()
    )

}
