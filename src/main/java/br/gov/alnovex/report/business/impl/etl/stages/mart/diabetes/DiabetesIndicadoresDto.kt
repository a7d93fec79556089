/*
 * Holds the diabetes follow-up indicators computed for one citizen, one property per column of the
 * diabetes mart row.
 */
package br.gov.alnovex.report.business.impl.etl.stages.mart.diabetes

import java.sql.Date

/**
 * Only coFatCidadaoPec is required; the defaults (null dates and values, false, zero counts) make
 * up the empty row.
 */
data class DiabetesIndicadoresDto(
    val coFatCidadaoPec: Long,
    val valorHemoglobinaGlicada: Double? = null,
    val dataExameHemoglobinaGlicada: Date? = null,
    val dataSolicitacaoHemoglobinaGlicada: Date? = null,
    val dataAvaliacaoPes: Date? = null,
    val hasProblemaAtivo: Boolean = false,
    val dataUltimaConsultaDiabetes: Date? = null,
    val numeroConsultasDiabetes36Meses: Int = 0,
    val dataProximaExpiracao: Date? = null,
    val dataPenultimaVisitaDomiciliarDiabetes: Date? = null,
    val dataUltimaVisitaDomiciliarDiabetes: Date? = null,
    val numeroVisitasDomiciliaresDiabetes36Meses: Int = 0,
)
