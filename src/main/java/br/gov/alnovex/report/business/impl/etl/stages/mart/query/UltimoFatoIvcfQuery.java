/*
 * Picks each citizen's most recent IVCF-20 assessment from tbFatIvcf. One query loads every row of
 * the given citizens, ordered by coDimTempo from newest down. The loop keeps only the first row it
 * sees for each citizen and copies that row's score, converted date and subgroup flags into an
 * IvcfDTO.
 */
package br.gov.alnovex.report.business.impl.etl.stages.mart.query;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatIvcf.tbFatIvcf;

import br.gov.bradebex.esus.sql.query.QueryDslSqlHelper;
import br.gov.bradebex.esus.sql.query.SQLContextNew;

import com.querydsl.core.Tuple;

import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

/**
 * IVCF-20 results of tbFatIvcf, by coFatCidadaoPec.
 */
@Component
public class UltimoFatoIvcfQuery {

    @Inject
    private SQLContextNew sqlContext;

    /**
     * An IVCF-20 result, its date and the flags of its thirteen subgroups.
     */
    public record IvcfDTO(Integer nuResultado, Date dtResultado, Integer stSgIdade, Integer stSgPercepcaoSaude,
            Integer stSgAvdInstrumental, Integer stSgAvdBasica, Integer stSgCognicao, Integer stSgHumor,
            Integer stSgAlcancePreensaoPinca, Integer stSgCapAerobicaMuscular, Integer stSgMarcha,
            Integer stSgContinencia, Integer stSgVisao, Integer stSgAudicao, Integer stSgComorbidade) {
    }

    /**
     * Each citizen's latest IVCF-20.
     */
    public Map<Long, IvcfDTO> loadUltimoIvcfByFatCidadao(List<Long> coFatCidadaos) {
        Map<Long, IvcfDTO> ivcfs = new HashMap<>();
        // All of a citizen's rows are fetched, and the older ones are dropped in memory. nullsLast
        // puts rows without coDimTempo after every dated row, so such a row is chosen only when
        // the citizen has no dated one.
        for (Tuple ivcf : sqlContext.newQuery()
                .select(tbFatIvcf.all())
                .from(tbFatIvcf)
                .where(tbFatIvcf.coFatCidadaoPec.in(coFatCidadaos))
                .orderBy(tbFatIvcf.coDimTempo.desc().nullsLast())
                .fetch()) {
            // putIfAbsent is what makes the first, newest row win: any later row of the same
            // citizen finds the key already present and is ignored. Between two rows with the same
            // coDimTempo, whichever the database returns first wins.
            ivcfs.putIfAbsent(ivcf.get(tbFatIvcf.coFatCidadaoPec), new IvcfDTO(ivcf.get(tbFatIvcf.nuResultado),
                    QueryDslSqlHelper.dimTempoToSqlDate(ivcf.get(tbFatIvcf.coDimTempo)),
                    ivcf.get(tbFatIvcf.stSgIdade), ivcf.get(tbFatIvcf.stSgPercepcaoSaude),
                    ivcf.get(tbFatIvcf.stSgAvdInstrumental), ivcf.get(tbFatIvcf.stSgAvdBasica),
                    ivcf.get(tbFatIvcf.stSgCognicao), ivcf.get(tbFatIvcf.stSgHumor),
                    ivcf.get(tbFatIvcf.stSgAlcancePreensaoPinca), ivcf.get(tbFatIvcf.stSgCapAerobicaMuscular),
                    ivcf.get(tbFatIvcf.stSgMarcha), ivcf.get(tbFatIvcf.stSgContinencia),
                    ivcf.get(tbFatIvcf.stSgVisao), ivcf.get(tbFatIvcf.stSgAudicao),
                    ivcf.get(tbFatIvcf.stSgComorbidade)));
        }
        // Citizens with no IVCF row are absent from the map.
        return ivcfs;
    }
}
