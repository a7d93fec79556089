package br.gov.alnovex.report.business.impl.etl.stages.mart.helper;

import br.gov.bradebex.esus.sql.query.QueryDslSqlHelper;

import java.sql.Date;
import java.time.LocalDate;
import java.time.Period;
import java.util.List;

/**
 * Date rules shared by the follow-up marts.
 */
public final class AcompanhamentoCondicaoHelper {

    private AcompanhamentoCondicaoHelper() {
    }

    /**
     * The day the oldest of the dates inside the window before the reference leaves it (that date
     * plus the window); null when none is inside.
     */
    public static Date proximaExpiracao(List<LocalDate> datas, Period janela, LocalDate dataReferencia) {
        LocalDate inicioDaJanela = dataReferencia.minus(janela);
        return QueryDslSqlHelper.localDateToSqlDate(datas.stream()
                .filter(data -> !data.isBefore(inicioDaJanela) && !data.isAfter(dataReferencia))
                .min(LocalDate::compareTo)
                .map(data -> data.plus(janela))
                .orElse(null));
    }
}
