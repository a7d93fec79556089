/*
 * Loads, for a batch of coFatCidadaoPec keys, the dates of measurements that record both weight
 * and height, grouped per citizen as MedicaoPesoAlturaDTO lists; citizens without such a
 * measurement are absent from the map.
 */
package br.gov.alnovex.report.business.impl.etl.stages.mart.query;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatMedicao.tbFatMedicao;

import br.gov.bradebex.esus.sql.query.QueryDslSqlHelper;
import br.gov.bradebex.esus.sql.query.SQLContextNew;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

/**
 * Measurements of tbFatMedicao, by coFatCidadaoPec.
 */
@Component
public class FatoMedicaoUnificadoQuery {

    @Inject
    private SQLContextNew sqlContext;

    public record MedicaoPesoAlturaDTO(LocalDate dataMedicao) {
    }

    /**
     * Each citizen's measurements of both weight and height from the window's start on.
     */
    public Map<Long, List<MedicaoPesoAlturaDTO>> loadMedicoesPesoAltura(List<Long> coFatCidadaos, Long inicioDaJanela) {
        // goe makes the window's start inclusive: with inicioDaJanela 20240101 a measurement on
        // 20240101 is kept. There is no orderBy, so list order is the database's, and a citizen
        // measured twice on one day gets two entries.
        return sqlContext.newQuery()
                .select(tbFatMedicao.coFatCidadaoPec, tbFatMedicao.coDimTempo)
                .from(tbFatMedicao)
                .where(tbFatMedicao.coFatCidadaoPec.in(coFatCidadaos), tbFatMedicao.nuPeso.isNotNull(),
                        tbFatMedicao.nuAltura.isNotNull(), tbFatMedicao.coDimTempo.goe(inicioDaJanela))
                .fetch().stream()
                .collect(Collectors.groupingBy(medicao -> medicao.get(tbFatMedicao.coFatCidadaoPec),
                        Collectors.mapping(medicao -> new MedicaoPesoAlturaDTO(QueryDslSqlHelper
                                .dimTempoToSqlDate(medicao.get(tbFatMedicao.coDimTempo)).toLocalDate()),
                                Collectors.toList())));
    }
}
