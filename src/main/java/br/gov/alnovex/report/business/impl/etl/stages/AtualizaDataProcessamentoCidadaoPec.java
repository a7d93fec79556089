/*
 * A single ETL stage that stamps the current run's dtAttCidadaoPecEtl. It reads the last citizen
 * update time from the channel context under DATA_ULTIMA_ATT_CIDADAO. If that value is absent, it
 * falls back to the present time. It then updates the run row with the highest key, always
 * reporting success.
 */
package br.gov.alnovex.report.business.impl.etl.stages;

import br.gov.alnovex.report.business.api.etl.ETLException;
import br.gov.alnovex.report.business.impl.etl.ReportEtlStarterContext;
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlChannelContext;
import br.gov.alnovex.report.business.impl.etl.core.SingleProcessor;
import br.gov.alnovex.report.business.impl.etl.service.DadoRelProcessamentoService;
import br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDadoRelProcessamento;
import br.gov.bradebex.esus.sql.query.SQLContextNew;

import java.sql.Timestamp;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AtualizaDataProcessamentoCidadaoPec implements SingleProcessor {

    @Autowired
    private SQLContextNew sqlContext;

    @Autowired
    private DadoRelProcessamentoService dadoRelProcessamentoService;

    @Override
    public boolean process(ReportEtlChannelContext context) throws ETLException {
        // The cast assumes the context stores a Timestamp under this key. Any other type raises
        // ClassCastException.
        Timestamp dataUltimaAttCidadao = (Timestamp) context
                .getValue(ReportEtlStarterContext.DATA_ULTIMA_ATT_CIDADAO);

        // The row is chosen by the max-key subquery, so it targets the newest run row, not an id
        // carried in the context.
        sqlContext.update(QTbDadoRelProcessamento.tbDadoRelProcessamento)
                .set(QTbDadoRelProcessamento.tbDadoRelProcessamento.dtAttCidadaoPecEtl,
                        ObjectUtils.defaultIfNull(dataUltimaAttCidadao, currentDate()))
                .where(QTbDadoRelProcessamento.tbDadoRelProcessamento.coSeqDadoRelProcessamento
                        .eq(dadoRelProcessamentoService.getSubMaxCoSeq()))
                .execute();
        // Returns true regardless of how many rows the update changed, including zero.
        return true;
    }

    /**
     * Public and static, producing the wall-clock time as a Timestamp.
     */
    public static Timestamp currentDate() {
        return new Timestamp(System.currentTimeMillis());
    }

}
