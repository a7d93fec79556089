/*
 * Builds diabetes follow-up indicators for a batch of citizen ids at a reference date.
 * montarPorCidadaos starts nine independent queries on the async executor, each returning a map
 * keyed by citizen id. It then waits on every future and packs the results into one
 * DiabetesDadosBrutos. Each input id is then passed with that shared bundle to montarIndicadores,
 * which reads that citizen's entries and merges them into a DiabetesIndicadoresDto. The
 * consultation and home-visit queries share one window start, taken as the reference date minus 36
 * months, and any query failure or interrupt surfaces as ETLException.
 */
package br.gov.alnovex.report.business.impl.etl.stages.mart.diabetes

import br.gov.alnovex.report.business.api.etl.ETLException
import br.gov.alnovex.report.business.impl.etl.core.concurrent.EtlAsyncExecutor
import br.gov.alnovex.report.business.impl.etl.stages.mart.helper.AcompanhamentoCondicaoConstants
import br.gov.alnovex.report.business.impl.etl.stages.mart.helper.AcompanhamentoCondicaoHelper
import br.gov.alnovex.report.business.impl.etl.stages.mart.query.FatoExameUnificadoQuery
import br.gov.alnovex.report.business.impl.etl.stages.mart.query.FatoProblemaCondicaoUnificadoQuery
import br.gov.alnovex.report.business.impl.etl.stages.mart.query.FatoProcedimentoUnificadoQuery
import br.gov.alnovex.report.business.impl.etl.stages.mart.query.FatoVisitaDomiciliarQuery
import br.gov.bradebex.esus.cds.common.api.enums.common.ProcedimentoDbEnum
import br.gov.bradebex.esus.sql.query.QueryDslSqlHelper
import br.ufsc.bridge.pec.backend.common.cbo.GrupoCboMapping
import br.ufsc.bridge.pec.backend.common.condicaosaude.DiabetesConstants
import br.ufsc.bridge.pec.backend.common.util.DateUtils
import java.sql.Date
import java.time.LocalDate
import java.time.Period
import java.util.concurrent.ExecutionException
import org.springframework.stereotype.Component

/**
 * Monta os indicadores de acompanhamento de diabetes (Hemoglobina Glicada,
 * consultas 36 meses, visitas domiciliares, PE Diabético) a partir dos
 * resultados das queries.
 *
 * Utiliza [EtlAsyncExecutor] para paralelizar a execução das queries.
 */
@Component
class DiabetesIndicadoresAssembler(
    private val asyncExecutor: EtlAsyncExecutor,
    private val fatoExameUnificadoQuery: FatoExameUnificadoQuery,
    private val fatoProcedimentoUnificadoQuery: FatoProcedimentoUnificadoQuery,
    private val fatoProblemaCondicaoUnificadoQuery: FatoProblemaCondicaoUnificadoQuery,
    private val fatoVisitaDomiciliarQuery: FatoVisitaDomiciliarQuery
) {

    /**
     * Holds the query results keyed by citizen id. A citizen missing from a map means that query
     * returned nothing for them, and montarIndicadores turns that absence into null, false, zero
     * or an empty list.
     */
    data class DiabetesDadosBrutos(
        val hemoglobina: Map<Long, FatoExameUnificadoQuery.HemoglobinaDTO> = emptyMap(),
        val dtAvaliacaoHemoExame: Map<Long, Date> = emptyMap(),
        val dtHemoglobinaUnificado: Map<Long, Date> = emptyMap(),
        val dtSolicitacaoHemoExame: Map<Long, Date> = emptyMap(),
        val hasProblemaAtivo: Map<Long, Boolean> = emptyMap(),
        val ultimaConsulta: Map<Long, Long> = emptyMap(),
        val consultasBrutas: Map<Long, List<FatoProblemaCondicaoUnificadoQuery.ConsultaRawDTO>> = emptyMap(),
        val visitas: Map<Long, FatoVisitaDomiciliarQuery.VisitaConsolidadaDto> = emptyMap(),
        val peDiabetico: Map<Long, Date> = emptyMap()
    )

    /**
     * Monta os indicadores de diabetes para uma lista de cidadãos.
     *
     * @param coFatCidadaos  Lista de co_fat_cidadao_pec.
     * @param dataReferencia Data de referência do ETL.
     * @return Map de coFatCidadaoPec -> DiabetesIndicadoresDto.
     */
    @Throws(ETLException::class)
    fun montarPorCidadaos(
        coFatCidadaos: List<Long>,
        dataReferencia: LocalDate
    ): Map<Long, DiabetesIndicadoresDto> {
        /**
         * Converts the window start to a time-dimension id. The same value bounds both the raw
         * consultations and the home visits, so their 36-month counts cover the same period that
         * JANELA_CONSULTAS later uses for expiry. The !! uses below require this conversion to
         * return non-null.
         */
        val inicioDaJanela = DateUtils.parseLocalDateToIdDimTempo(dataReferencia.minus(JANELA_CONSULTAS))

        /**
         * Each executeOnSmallTask call starts its query right away, so all nine run in parallel.
         * Nothing is awaited until the try block below.
         */
        val hemoglobinaFuture = asyncExecutor.executeOnSmallTask {
            fatoExameUnificadoQuery.loadHemoglobinaByFatCidadao(coFatCidadaos)
        }
        val dtAvaliacaoHemoExameFuture = asyncExecutor.executeOnSmallTask {
            fatoExameUnificadoQuery.loadUltimaAvaliacaoByFatCidadao(
                coFatCidadaos,
                HEMOGLOBINA_GLICADA_PROCEDIMENTOS
            )
        }
        /**
         * Uses the same procedure codes as the evaluation and solicitation queries. In
         * montarIndicadores this single result feeds both the exam date and the solicitation date.
         */
        val dtHemoglobinaUnificadoFuture = asyncExecutor.executeOnSmallTask {
            fatoProcedimentoUnificadoQuery.loadUltimaDataProcedimentoUnificadoByFatCidadao(
                coFatCidadaos,
                HEMOGLOBINA_GLICADA_PROCEDIMENTOS
            )
        }
        val dtSolicitacaoHemoExameFuture = asyncExecutor.executeOnSmallTask {
            fatoExameUnificadoQuery.loadUltimaSolicitacaoByFatCidadao(
                coFatCidadaos,
                HEMOGLOBINA_GLICADA_PROCEDIMENTOS
            )
        }
        val hasProblemaAtivoFuture = asyncExecutor.executeOnSmallTask {
            fatoProblemaCondicaoUnificadoQuery.loadHasProblemaCondicaoAtivoLpcByFatCidadao(
                coFatCidadaos,
                DiabetesConstants.DIABETES_CIAP,
                DiabetesConstants.DIABETES_CID
            )
        }
        /**
         * Returns the last consultation as a time-dimension id, restricted to the diabetes
         * CIAP/CID codes and to doctor and nurse CBOs. It is converted to a SQL date per citizen.
         */
        val ultimaConsultaFuture = asyncExecutor.executeOnSmallTask {
            fatoProblemaCondicaoUnificadoQuery.loadUltimaConsultaFatAtdIndByFatCidadao(
                coFatCidadaos,
                DiabetesConstants.DIABETES_CIAP,
                DiabetesConstants.DIABETES_CID,
                AcompanhamentoCondicaoConstants.CBOS_MEDICO_ENFERMEIRO
            )
        }
        /**
         * Returns raw consultations since the window start. Only their count and their dates are
         * used later, both for the 36-month total and for expiry.
         */
        val consultasBrutasFuture = asyncExecutor.executeOnSmallTask {
            fatoProblemaCondicaoUnificadoQuery.loadConsultasBrutas(
                coFatCidadaos,
                DiabetesConstants.DIABETES_CIAP,
                DiabetesConstants.DIABETES_CID,
                inicioDaJanela!!,
                AcompanhamentoCondicaoConstants.CBOS_MEDICO_ENFERMEIRO
            )
        }
        /**
         * Returns visits since the window start by ACS/ACE professionals, consolidated per citizen
         * into a count plus the oldest, penultimate and latest visit dates.
         */
        val visitasFuture = asyncExecutor.executeOnSmallTask {
            fatoVisitaDomiciliarQuery.loadVisitasDomiciliaresDiabetesByFatCidadao(
                coFatCidadaos,
                inicioDaJanela!!,
                GrupoCboMapping.CBOS_ACS_ACE
            )
        }
        val peDiabeticoFuture = asyncExecutor.executeOnSmallTask {
            fatoProcedimentoUnificadoQuery.loadUltimaDataProcedimentoUnificadoByFatCidadao(
                coFatCidadaos,
                PE_DIABETICO_PROCEDIMENTOS
            )
        }

        /**
         * The get() calls block in the order written. Because every query is already running, the
         * total wait is roughly that of the slowest one. The first failed query throws
         * ExecutionException at its get(), and the later futures are then not awaited here.
         */
        return try {
            val dadosBrutos = DiabetesDadosBrutos(
                hemoglobina = hemoglobinaFuture.get(),
                dtAvaliacaoHemoExame = dtAvaliacaoHemoExameFuture.get(),
                dtHemoglobinaUnificado = dtHemoglobinaUnificadoFuture.get(),
                dtSolicitacaoHemoExame = dtSolicitacaoHemoExameFuture.get(),
                hasProblemaAtivo = hasProblemaAtivoFuture.get(),
                ultimaConsulta = ultimaConsultaFuture.get(),
                consultasBrutas = consultasBrutasFuture.get(),
                visitas = visitasFuture.get(),
                peDiabetico = peDiabeticoFuture.get()
            )

            // associateWith keeps the input order. Duplicate ids collapse into a single map entry,
            // and every citizen is built from the same shared bundle.
            coFatCidadaos.associateWith { cidadaoPecId ->
                montarIndicadores(cidadaoPecId, dadosBrutos, dataReferencia)
            }
        } catch (e: InterruptedException) {
            // Restores the interrupt flag that get() cleared, so callers further up can still
            // detect the interruption.
            Thread.currentThread().interrupt()
            throw ETLException(
                "Erro ao processar indicadores de diabetes em paralelo (thread interrompida)",
                e
            )
        } catch (e: ExecutionException) {
            // Wraps the ExecutionException, which carries the failing query's original cause, so
            // callers only need to handle ETLException.
            throw ETLException("Erro ao processar indicadores de diabetes em paralelo", e)
        }
    }

    /**
     * Monta os indicadores de diabetes para um cidadão específico.
     */
    internal fun montarIndicadores(
        coFatCidadaoPec: Long,
        dados: DiabetesDadosBrutos,
        dataReferencia: LocalDate
    ): DiabetesIndicadoresDto {
        // A citizen with no consultations in the window gets an empty list, so
        // numeroConsultasDiabetes36Meses becomes 0 and contributes no expiry dates.
        val consultasBrutas = dados.consultasBrutas[coFatCidadaoPec] ?: emptyList()
        val datasConsultas = consultasBrutas.map { it.data() }
        val visita = dados.visitas[coFatCidadaoPec]
        // The expirable events are every consultation date plus the oldest visit date, when a
        // visit exists. The oldest visit is the first one to leave the 36-month window, so
        // proximaExpiracao gets that date along with the window and the reference date.
        val todosEventosExpiraveis = datasConsultas +
                listOfNotNull(visita?.maisAntigaVisitaTempo())
        // The unified procedure date competes with both the evaluation date and the solicitation
        // date. One unified record can therefore set both the exam date and the solicitation date.
        // A missing problem entry becomes false, and a missing visit becomes a count of 0.
        return DiabetesIndicadoresDto(
            coFatCidadaoPec = coFatCidadaoPec,
            valorHemoglobinaGlicada = dados.hemoglobina[coFatCidadaoPec]?.valor(),
            dataExameHemoglobinaGlicada = DateUtils.maxDate(
                dados.dtAvaliacaoHemoExame[coFatCidadaoPec],
                dados.dtHemoglobinaUnificado[coFatCidadaoPec]
            ),
            dataSolicitacaoHemoglobinaGlicada = DateUtils.maxDate(
                dados.dtSolicitacaoHemoExame[coFatCidadaoPec],
                dados.dtHemoglobinaUnificado[coFatCidadaoPec]
            ),
            dataAvaliacaoPes = dados.peDiabetico[coFatCidadaoPec],
            hasProblemaAtivo = dados.hasProblemaAtivo[coFatCidadaoPec] ?: false,
            dataUltimaConsultaDiabetes = QueryDslSqlHelper
                .dimTempoToSqlDate(dados.ultimaConsulta[coFatCidadaoPec]),
            numeroConsultasDiabetes36Meses = datasConsultas.size,
            dataProximaExpiracao = AcompanhamentoCondicaoHelper.proximaExpiracao(
                todosEventosExpiraveis, JANELA_CONSULTAS, dataReferencia
            ),
            dataPenultimaVisitaDomiciliarDiabetes = QueryDslSqlHelper
                .localDateToSqlDate(visita?.penultimaVisitaTempo()),
            dataUltimaVisitaDomiciliarDiabetes = QueryDslSqlHelper
                .localDateToSqlDate(visita?.ultimaVisitaTempo()),
            numeroVisitasDomiciliaresDiabetes36Meses = visita?.quantidade() ?: 0
        )
    }

    companion object {
        /**
         * This window both limits the consultation and visit queries and measures when each event
         * expires.
         */
        private val JANELA_CONSULTAS = Period.ofMonths(36)

        /**
         * Lists both the local code and the MS code, so a procedure recorded under either coding
         * is matched. The deprecation warning on the accessed codes is suppressed.
         */
        @Suppress("DEPRECATION")
        private val PE_DIABETICO_PROCEDIMENTOS = listOf(
            ProcedimentoDbEnum.EXAME_DO_PE_DIABETICO.codigo,
            ProcedimentoDbEnum.EXAME_DO_PE_DIABETICO.codigoMS
        )

        /**
         * Matched by the evaluation, solicitation and unified-procedure hemoglobin queries, under
         * either code.
         */
        @Suppress("DEPRECATION")
        private val HEMOGLOBINA_GLICADA_PROCEDIMENTOS = listOf(
            ProcedimentoDbEnum.HEMOGLOBINA_GLICADA.codigo,
            ProcedimentoDbEnum.HEMOGLOBINA_GLICADA.codigoMS
        )
    }
}
