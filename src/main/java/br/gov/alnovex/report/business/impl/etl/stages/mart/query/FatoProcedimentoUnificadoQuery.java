/*
 * Finds, for a batch of citizens, the greatest coDimTempo among their tbFatProcedimento rows whose
 * procedure code is in a given list. It does this with one grouped SQL query through the injected
 * SQLContextNew and collects the result into a map keyed by citizen.
 */
package br.gov.alnovex.report.business.impl.etl.stages.mart.query;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatProcedimento.tbFatProcedimento;

import br.gov.bradebex.esus.sql.query.QueryDslSqlHelper;
import br.gov.bradebex.esus.sql.query.SQLContextNew;

import java.sql.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

/**
 * Procedures of tbFatProcedimento, by coFatCidadaoPec.
 */
@Component
public class FatoProcedimentoUnificadoQuery {

    @Inject
    private SQLContextNew sqlContext;

    /**
     * The latest date of each citizen's procedures of the codes.
     */
    public Map<Long, Date> loadUltimaDataProcedimentoUnificadoByFatCidadao(List<Long> coFatCidadaos,
            List<String> procedimentos) {
        // Grouping by coFatCidadaoPec gives one row per citizen, so toMap never meets a duplicate
        // key. Rows with a null coDimTempo are filtered out before max is taken, and a citizen
        // with no matching procedure is simply missing from the map. A citizen with matching rows
        // at 20240105 and 20240320 maps to the date converted from 20240320.
        return sqlContext.newQuery()
                .select(tbFatProcedimento.coFatCidadaoPec, tbFatProcedimento.coDimTempo.max())
                .from(tbFatProcedimento)
                .where(tbFatProcedimento.coFatCidadaoPec.in(coFatCidadaos),
                        tbFatProcedimento.coProcedimento.in(procedimentos), tbFatProcedimento.coDimTempo.isNotNull())
                .groupBy(tbFatProcedimento.coFatCidadaoPec)
                .fetch().stream()
                .collect(Collectors.toMap(procedimento -> procedimento.get(0, Long.class),
                        procedimento -> QueryDslSqlHelper.dimTempoToSqlDate(procedimento.get(1, Long.class))));
    }
}
