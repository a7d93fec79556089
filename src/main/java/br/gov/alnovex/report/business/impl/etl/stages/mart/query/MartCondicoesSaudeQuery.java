/*
 * Lists the citizens that have health-condition mart rows of a given follow-up theme, using one
 * distinct, ordered query over tbMrtCondicoesSaude.
 */
package br.gov.alnovex.report.business.impl.etl.stages.mart.query;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbMrtCondicoesSaude.tbMrtCondicoesSaude;

import br.gov.alnovex.report.business.impl.etl.stages.mart.TematicaAcompanhamentoEnum;
import br.gov.bradebex.esus.sql.query.SQLContextNew;

import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class MartCondicoesSaudeQuery {

    @Inject
    private SQLContextNew sqlContext;

    /**
     * The coFatCidadaoPec of the theme's citizens, each once, in ascending order.
     */
    public List<Long> loadCidadaosByTematica(TematicaAcompanhamentoEnum tematica) {
        // tpTematica is compared with the enum constant's name, so renaming a constant stops it
        // from matching the stored rows. distinct collapses the repeats of a citizen that has
        // several rows for the theme.
        return sqlContext.newQuery()
                .select(tbMrtCondicoesSaude.coFatCidadaoPec).distinct()
                .from(tbMrtCondicoesSaude)
                .where(tbMrtCondicoesSaude.tpTematica.eq(tematica.name()))
                .orderBy(tbMrtCondicoesSaude.coFatCidadaoPec.asc())
                .fetch();
    }
}
