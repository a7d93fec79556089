package br.gov.alnovex.report.business.impl.etl.stages.mart.query;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatAtendimentoIndividual.tbFatAtendimentoIndividual;
import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatProblemaCondicao.tbFatProblemaCondicao;

import br.gov.bradebex.esus.sql.query.QueryDslSqlHelper;
import br.gov.bradebex.esus.sql.query.SQLContextNew;

import com.querydsl.core.types.dsl.BooleanExpression;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

/**
 * A condition's problems in the citizens' problem lists (tbFatProblemaCondicao) and its consultations
 * (tbFatAtendimentoIndividual), by coFatCidadaoPec. A row is the condition's when its CIAP-2 or its
 * CID-10 code is one of the condition's.
 */
@Component
public class FatoProblemaCondicaoUnificadoQuery {

    @Inject
    private SQLContextNew sqlContext;

    public record ConsultaRawDTO(LocalDate data) {
    }

    /**
     * True for each citizen with an active problem of the condition; the others are absent.
     */
    public Map<Long, Boolean> loadHasProblemaCondicaoAtivoLpcByFatCidadao(List<Long> coFatCidadaos,
            List<String> ciaps, List<String> cids) {
        return sqlContext.newQuery()
                .select(tbFatProblemaCondicao.coFatCidadaoPec).distinct()
                .from(tbFatProblemaCondicao)
                .where(tbFatProblemaCondicao.coFatCidadaoPec.in(coFatCidadaos), tbFatProblemaCondicao.stAtivo.eq(1),
                        tbFatProblemaCondicao.coCiap.in(ciaps).or(tbFatProblemaCondicao.coCid10.in(cids)))
                .fetch().stream()
                .collect(Collectors.toMap(Function.identity(), coFatCidadaoPec -> true));
    }

    /**
     * The time dimension id of each citizen's latest consultation of the condition by one of the CBOs.
     */
    public Map<Long, Long> loadUltimaConsultaFatAtdIndByFatCidadao(List<Long> coFatCidadaos, List<String> ciaps,
            List<String> cids, List<String> cbos) {
        return sqlContext.newQuery()
                .select(tbFatAtendimentoIndividual.coFatCidadaoPec, tbFatAtendimentoIndividual.coDimTempo.max())
                .from(tbFatAtendimentoIndividual)
                .where(consultas(coFatCidadaos, ciaps, cids, cbos), tbFatAtendimentoIndividual.coDimTempo.isNotNull())
                .groupBy(tbFatAtendimentoIndividual.coFatCidadaoPec)
                .fetch().stream()
                .collect(Collectors.toMap(consulta -> consulta.get(0, Long.class), consulta -> consulta.get(1, Long.class)));
    }

    /**
     * Each citizen's consultations of the condition by one of the CBOs from the window's start on.
     */
    public Map<Long, List<ConsultaRawDTO>> loadConsultasBrutas(List<Long> coFatCidadaos, List<String> ciaps,
            List<String> cids, Long inicioDaJanela, List<String> cbos) {
        return sqlContext.newQuery()
                .select(tbFatAtendimentoIndividual.coFatCidadaoPec, tbFatAtendimentoIndividual.coDimTempo)
                .from(tbFatAtendimentoIndividual)
                .where(consultas(coFatCidadaos, ciaps, cids, cbos), tbFatAtendimentoIndividual.coDimTempo.goe(inicioDaJanela))
                .fetch().stream()
                .collect(Collectors.groupingBy(consulta -> consulta.get(tbFatAtendimentoIndividual.coFatCidadaoPec),
                        Collectors.mapping(consulta -> new ConsultaRawDTO(QueryDslSqlHelper
                                .dimTempoToSqlDate(consulta.get(tbFatAtendimentoIndividual.coDimTempo)).toLocalDate()),
                                Collectors.toList())));
    }

    private static BooleanExpression consultas(List<Long> coFatCidadaos, List<String> ciaps, List<String> cids,
            List<String> cbos) {
        return tbFatAtendimentoIndividual.coFatCidadaoPec.in(coFatCidadaos)
                .and(tbFatAtendimentoIndividual.coCbo.in(cbos))
                .and(tbFatAtendimentoIndividual.coCiap.in(ciaps).or(tbFatAtendimentoIndividual.coCid10.in(cids)));
    }
}
