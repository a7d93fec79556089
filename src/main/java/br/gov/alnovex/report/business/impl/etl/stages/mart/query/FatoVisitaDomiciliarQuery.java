/*
 * Summarizes each citizen's home visits that are flagged for one follow-up theme, made by one of
 * the given CBO codes, on or after a window start. Each public method only picks the theme's flag
 * column and passes it to a shared loader. The loader fetches the visit dates newest first in one
 * query and groups them by citizen. It then folds each group into a record holding the newest,
 * second-newest and oldest date and the count.
 */
package br.gov.alnovex.report.business.impl.etl.stages.mart.query;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatVisitaDomiciliar.tbFatVisitaDomiciliar;

import br.gov.bradebex.esus.sql.query.QueryDslSqlHelper;
import br.gov.bradebex.esus.sql.query.SQLContextNew;

import com.querydsl.core.types.dsl.NumberPath;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

/**
 * Home visits of tbFatVisitaDomiciliar, by coFatCidadaoPec: those made by one of the CBOs to follow
 * up the theme, from the window's start on.
 */
@Component
public class FatoVisitaDomiciliarQuery {

    @Inject
    private SQLContextNew sqlContext;

    /**
     * A citizen's last, second-to-last (null with one visit) and oldest visit in the window, and
     * their count.
     */
    public record VisitaConsolidadaDto(LocalDate ultimaVisitaTempo, LocalDate penultimaVisitaTempo,
            LocalDate maisAntigaVisitaTempo, int quantidade) {
    }

    /**
     * Uses stAcompanhamentoDiabetes as the theme flag.
     */
    public Map<Long, VisitaConsolidadaDto> loadVisitasDomiciliaresDiabetesByFatCidadao(List<Long> coFatCidadaos,
            Long inicioDaJanela, List<String> cbos) {
        return loadVisitas(tbFatVisitaDomiciliar.stAcompanhamentoDiabetes, coFatCidadaos, inicioDaJanela, cbos);
    }

    /**
     * Uses stAcompanhamentoIdoso as the theme flag.
     */
    public Map<Long, VisitaConsolidadaDto> loadVisitasDomiciliaresIdosoByFatCidadao(List<Long> coFatCidadaos,
            Long inicioDaJanela, List<String> cbos) {
        return loadVisitas(tbFatVisitaDomiciliar.stAcompanhamentoIdoso, coFatCidadaos, inicioDaJanela, cbos);
    }

    private Map<Long, VisitaConsolidadaDto> loadVisitas(NumberPath<Integer> acompanhamento, List<Long> coFatCidadaos,
            Long inicioDaJanela, List<String> cbos) {
        // A row counts only when the passed flag column equals 1 and coDimTempo is at least
        // inicioDaJanela. The descending order matters because groupingBy with toList keeps the
        // query's order, so each citizen's list runs from newest to oldest, which the summary
        // below relies on.
        Map<Long, List<LocalDate>> datasByFatCidadao = sqlContext.newQuery()
                .select(tbFatVisitaDomiciliar.coFatCidadaoPec, tbFatVisitaDomiciliar.coDimTempo)
                .from(tbFatVisitaDomiciliar)
                .where(tbFatVisitaDomiciliar.coFatCidadaoPec.in(coFatCidadaos), acompanhamento.eq(1),
                        tbFatVisitaDomiciliar.coCbo.in(cbos), tbFatVisitaDomiciliar.coDimTempo.goe(inicioDaJanela))
                .orderBy(tbFatVisitaDomiciliar.coDimTempo.desc())
                .fetch().stream()
                .collect(Collectors.groupingBy(visita -> visita.get(tbFatVisitaDomiciliar.coFatCidadaoPec),
                        Collectors.mapping(visita -> QueryDslSqlHelper
                                .dimTempoToSqlDate(visita.get(tbFatVisitaDomiciliar.coDimTempo)).toLocalDate(),
                                Collectors.toList())));
        Map<Long, VisitaConsolidadaDto> visitas = new HashMap<>();
        // Every list holds at least one date, because groupingBy creates a key only for citizens
        // that have rows. Visits on the 20th, 12th and 3rd of a month give last 20th,
        // second-to-last 12th, oldest 3rd and count 3. A single visit gives the same date as last
        // and oldest. Two visits on the same day both count, so the second-to-last can equal the
        // last. Citizens without visits stay out of the map.
        datasByFatCidadao.forEach((coFatCidadaoPec, datas) -> visitas.put(coFatCidadaoPec, new VisitaConsolidadaDto(
                datas.get(0), datas.size() > 1 ? datas.get(1) : null, datas.get(datas.size() - 1), datas.size())));
        return visitas;
    }
}
