/*
 * Carries one citizen's hypertension follow-up indicators, keyed by coFatCidadaoPec; every other
 * field defaults to false, zero or null, so a citizen with no data can be built from the id alone.
 */
package br.gov.alnovex.report.business.impl.etl.stages.mart.hipertensao

data class HipertensaoIndicadoresDto(
    val coFatCidadaoPec: Long,
    val hasProblemaAtivo: Boolean = false,
    val dataUltimaConsultaHipertensao: java.sql.Date? = null,
    val numeroConsultasHipertensao36Meses: Int = 0,
    val dataProximaExpiracao: java.sql.Date? = null,
    val dataPenultimaVisitaDomiciliarHipertensao: java.sql.Date? = null,
    val dataUltimaVisitaDomiciliarHipertensao: java.sql.Date? = null,
    val numeroVisitasDomiciliaresHipertensao36Meses: Int = 0,
    val numeroMedicoesPa36Meses: Int = 0
)
