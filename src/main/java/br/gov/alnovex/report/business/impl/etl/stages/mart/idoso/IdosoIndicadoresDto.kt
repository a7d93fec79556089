/*
 * Holds the elderly-care indicators for one citizen as built by montarIndicadores, with counts
 * defaulting to zero and IVCF and dates to null.
 */
package br.gov.alnovex.report.business.impl.etl.stages.mart.idoso

import br.gov.alnovex.report.business.impl.etl.stages.mart.query.UltimoFatoIvcfQuery.IvcfDTO
import java.sql.Date

data class IdosoIndicadoresDto(
    val coFatCidadaoPec: Long,
    val ivcf: IvcfDTO? = null,
    val numeroMedicoesPesoAltura12Meses: Int = 0,
    val numeroVisitasDomiciliaresIdoso36Meses: Int = 0,
    val dataPenultimaVisitaDomiciliarIdoso: Date? = null,
    val dataUltimaVisitaDomiciliarIdoso: Date? = null,
    val dataProximaExpiracao: Date? = null,
)
