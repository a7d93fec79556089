/*
 * Answers per-citizen questions about tbFatExame for a batch of coFatCidadaoPec keys, each method
 * returning a map keyed by those keys; citizens with no matching exam are absent from the map. The
 * haemoglobin method picks its row in Java, while the two date methods share loadUltimaData, which
 * lets the database take the maximum.
 */
package br.gov.alnovex.report.business.impl.etl.stages.mart.query;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatExame.tbFatExame;

import br.gov.bradebex.esus.sql.query.QueryDslSqlHelper;
import br.gov.bradebex.esus.sql.query.SQLContextNew;

import com.querydsl.core.types.dsl.NumberPath;

import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

/**
 * Exams of tbFatExame, by coFatCidadaoPec.
 */
@Component
public class FatoExameUnificadoQuery {

    @Inject
    private SQLContextNew sqlContext;

    public record HemoglobinaDTO(Double valor) {
    }

    /**
     * The latest glycated haemoglobin value of each citizen, by evaluation date.
     */
    public Map<Long, HemoglobinaDTO> loadHemoglobinaByFatCidadao(List<Long> coFatCidadaos) {
        // Rows come newest first with undated ones last, and putIfAbsent keeps each citizen's
        // first row, so the latest dated value wins and an undated value is used only when the
        // citizen has no dated one; between values of the same date the row order decides.
        Map<Long, HemoglobinaDTO> hemoglobina = new HashMap<>();
        sqlContext.newQuery()
                .select(tbFatExame.coFatCidadaoPec, tbFatExame.vlHemoglobinaGlicada)
                .from(tbFatExame)
                .where(tbFatExame.coFatCidadaoPec.in(coFatCidadaos), tbFatExame.vlHemoglobinaGlicada.isNotNull())
                .orderBy(tbFatExame.coDimTempoAvaliacao.desc().nullsLast())
                .fetch()
                .forEach(exame -> hemoglobina.putIfAbsent(exame.get(tbFatExame.coFatCidadaoPec),
                        new HemoglobinaDTO(exame.get(tbFatExame.vlHemoglobinaGlicada))));
        return hemoglobina;
    }

    /**
     * The latest evaluation date of each citizen's exams of the procedures.
     */
    public Map<Long, Date> loadUltimaAvaliacaoByFatCidadao(List<Long> coFatCidadaos, List<String> procedimentos) {
        return loadUltimaData(tbFatExame.coDimTempoAvaliacao, coFatCidadaos, procedimentos);
    }

    /**
     * The latest request date of each citizen's exams of the procedures.
     */
    public Map<Long, Date> loadUltimaSolicitacaoByFatCidadao(List<Long> coFatCidadaos, List<String> procedimentos) {
        return loadUltimaData(tbFatExame.coDimTempoSolicitacao, coFatCidadaos, procedimentos);
    }

    /**
     * Takes the largest time id per citizen over the given procedures and converts it to a date:
     * ids 20231101 and 20240315 give the date of 20240315. groupBy yields one row per citizen, so
     * toMap never meets a duplicate key, and isNotNull keeps max from being null.
     */
    private Map<Long, Date> loadUltimaData(NumberPath<Long> coDimTempo, List<Long> coFatCidadaos,
            List<String> procedimentos) {
        return sqlContext.newQuery()
                .select(tbFatExame.coFatCidadaoPec, coDimTempo.max())
                .from(tbFatExame)
                .where(tbFatExame.coFatCidadaoPec.in(coFatCidadaos), tbFatExame.coProcedimento.in(procedimentos),
                        coDimTempo.isNotNull())
                .groupBy(tbFatExame.coFatCidadaoPec)
                .fetch().stream()
                .collect(Collectors.toMap(exame -> exame.get(0, Long.class),
                        exame -> QueryDslSqlHelper.dimTempoToSqlDate(exame.get(1, Long.class))));
    }
}
