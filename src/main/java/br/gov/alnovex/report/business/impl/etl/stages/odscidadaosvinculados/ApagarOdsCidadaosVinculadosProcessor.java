/*
 * Removes from tb_ods_cidadaos_vinculados each row whose co_cidadao is queued as
 * nu_valor_para_processar in the auxiliary number table. pages picks the strategy first: if every
 * ODS row has a queued match, the table is truncated outright. Otherwise the superclass pagination
 * is used, and process deletes one aux-id range per call. Failures are recorded through the shared
 * status command.
 */
package br.gov.alnovex.report.business.impl.etl.stages.odscidadaosvinculados;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbEtlAuxiliarNumber.tbEtlAuxiliarNumber;
import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbOdsCidadaosVinculados.tbOdsCidadaosVinculados;

import br.gov.alnovex.report.business.api.etl.ETLException;
import br.gov.alnovex.report.business.impl.etl.context.ReportEtlChannelContext;
import br.gov.alnovex.report.business.impl.etl.core.pagination.AbstractAuxTablePagedProcessor;
import br.gov.alnovex.report.business.impl.etl.core.pagination.AuxTableQuery;
import br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbOdsCidadaosVinculados;
import br.gov.bradebex.esus.util.MinMaxPagination;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApagarOdsCidadaosVinculadosProcessor extends AbstractAuxTablePagedProcessor {

    private static final Logger log = LoggerFactory.getLogger(ApagarOdsCidadaosVinculadosProcessor.class);

    private static final int PROCESSAMENTO_PAGE_SIZE = 100000;
    private static final int DISABLED_TIMEOUT = -1;

    @Autowired
    private EtlCidadaosVinculadosProcessamentoStatusCommand statusCommand;
    @Autowired
    private AuxTableQuery auxTableQuery;

    @Override
    protected Integer getDefaultProcessamentoPageSize() {
        return PROCESSAMENTO_PAGE_SIZE;
    }

    @Override
    public MinMaxPagination pages(final ReportEtlChannelContext context) throws ETLException {
        // Truncation applies only when the queue covers the whole table, because a single
        // uncovered citizen would be wrongly lost.
        if (isFilaCobreTabelaInteira()) {
            log.info("Fila cobre toda a tb_ods_cidadaos_vinculados, truncando ao invés de apagar linha a linha");
            truncateTableService.execute(QTbOdsCidadaosVinculados.tbOdsCidadaosVinculados.getTableName());
            // The rows are already gone, so null bounds are returned in place of an aux-id range,
            // with the usual page size.
            return new MinMaxPagination(null, null, PROCESSAMENTO_PAGE_SIZE);
        }
        return super.pages(context);
    }

    @Override
    public boolean process(final ReportEtlChannelContext context, Long idMin, Long idMax) throws ETLException {
        // Deletes ODS rows whose co_cidadao appears in aux rows with co_seq_etl_auxiliar_number
        // between idMin and idMax inclusive. For example, the range 1..100000 holding values 7 and
        // 9 removes citizens 7 and 9, and a value with no ODS row deletes nothing.
        sqlContext.delete(tbOdsCidadaosVinculados)
                .where(tbOdsCidadaosVinculados.coCidadao.in(
                        sqlContext.subQuery()
                                .from(tbEtlAuxiliarNumber)
                                .where(tbEtlAuxiliarNumber.coSeqEtlAuxiliarNumber.between(idMin, idMax))
                                .select(tbEtlAuxiliarNumber.nuValorParaProcessar)
                )).execute();
        return true;
    }

    @Override
    public void afterProcess() {
        // NOOP
    }

    @Override
    public void onError(Exception exception) {
        statusCommand.updateStatusWithError(exception.getMessage());
    }

    @Override
    public Integer transactionTimeout() {
        return DISABLED_TIMEOUT;
    }

    /**
     * Finds the first ODS row lacking a queued value, and null means none exists. If ODS holds
     * citizens 1, 2 and 3, a queue of 1, 2, 3, 4 yields null and returns true, while a queue of 1,
     * 2 finds citizen 3 and returns false.
     */
    private boolean isFilaCobreTabelaInteira() {
        // Without this guard, an empty queue over an empty ODS table would also yield null and
        // count as covering it.
        if (auxTableQuery.isEmpty()) {
            return false;
        }

        return sqlContext.newQuery().from(tbOdsCidadaosVinculados)
                .where(sqlContext.subQuery().from(tbEtlAuxiliarNumber)
                        .where(tbEtlAuxiliarNumber.nuValorParaProcessar.eq(tbOdsCidadaosVinculados.coCidadao))
                        .notExists())
                .select(tbOdsCidadaosVinculados.coCidadao).fetchFirst() == null;
    }
}
