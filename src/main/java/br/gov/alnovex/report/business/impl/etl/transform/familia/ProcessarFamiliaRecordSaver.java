package br.gov.alnovex.report.business.impl.etl.transform.familia;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatFamilia.tbFatFamilia;

import br.gov.alnovex.report.business.api.etl.context.ReportEtlContext;
import br.gov.bradebex.esus.sql.util.Record;

/**
 * Writes a new family row and keeps it in the run's family cache.
 */
public final class ProcessarFamiliaRecordSaver {

    private ProcessarFamiliaRecordSaver() {
    }

    /**
     * Inserts the record (built without a key) and sets on it the key the row got.
     */
    public static void saveRecord(ReportEtlContext reportEtlContext, Record record) {
        record.set(tbFatFamilia.coSeqFatFamilia, reportEtlContext.insert(record));
        ProcessarFamiliaRecordCache.fromContext(reportEtlContext).put(record);
    }
}
