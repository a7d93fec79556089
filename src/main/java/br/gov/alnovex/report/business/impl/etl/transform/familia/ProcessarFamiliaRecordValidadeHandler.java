/*
 * Moves one family fact row to a new validity time key, or deletes the row when an equivalent row
 * with that key is already cached. handleValidade reads the row's id and current validity and
 * returns at once when the validity is unchanged. Otherwise it builds the updated form through
 * ProcessarFamiliaRecordMapper and looks for it in the ProcessarFamiliaRecordCache taken from the
 * ETL context. It then runs either a DELETE or an UPDATE keyed by coSeqFatFamilia, and changes the
 * cache only after the UPDATE succeeds.
 */
package br.gov.alnovex.report.business.impl.etl.transform.familia;

import br.gov.alnovex.report.business.api.etl.context.ReportEtlContext;
import br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatFamilia;
import br.gov.bradebex.esus.sql.query.SQLContextNew;
import br.gov.bradebex.esus.sql.util.Record;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ProcessarFamiliaRecordValidadeHandler {
    private static final Logger log = LoggerFactory.getLogger(ProcessarFamiliaRecordValidadeHandler.class);
    private final SQLContextNew sqlContext;

    /**
     * The record passed in must carry both coSeqFatFamilia and coDimTempoValidade, because both
     * the lookup and the SQL rely on them.
     */
    public void handleValidade(ReportEtlContext reportEtlContext,
                               Record familiaAtualRecord,
                               Long newCoDimTempoValidade) {

        ProcessarFamiliaRecordCache cache = ProcessarFamiliaRecordCache.fromContext(reportEtlContext);

        Long coSeqFatFamilia = familiaAtualRecord.get(QTbFatFamilia.tbFatFamilia.coSeqFatFamilia);
        Long coDimTempoValidade = familiaAtualRecord.get(QTbFatFamilia.tbFatFamilia.coDimTempoValidade);
        // Objects.equals treats two nulls as equal. Current 5 and new 5 return with no SQL, and
        // null with null does too, but null with 7 goes on.
        final boolean isTempoValidadeChanged = !Objects.equals(coDimTempoValidade, newCoDimTempoValidade);
        if (!isTempoValidadeChanged) {
            return;
        }

        // The lookup must use the record as it would look after the change, so the new validity is
        // set on the mapped record before checking the cache.
        final Record familiaAtualAtualizadaRecord = ProcessarFamiliaRecordMapper.recordToRecord(familiaAtualRecord);
        familiaAtualAtualizadaRecord.set(QTbFatFamilia.tbFatFamilia.coDimTempoValidade, newCoDimTempoValidade);

        // An equivalent record with the new validity already exists, so this one is redundant
        if(cache.contains(familiaAtualAtualizadaRecord)){
            this.deleteFamilia(coSeqFatFamilia);
            return;
        }

        try {
            this.updateFamilia(coSeqFatFamilia, newCoDimTempoValidade);
            // The cache changes only after the UPDATE has run. On failure the error is logged and
            // rethrown, so the caller saves no replacement, and the cache keeps the old record.
            cache.remove(familiaAtualRecord);
            cache.put(familiaAtualAtualizadaRecord);
        } catch (Exception e) {
            log.error("Erro ao atualizar a validade da família: {}", coSeqFatFamilia, e);
            throw e;
        }
    }

    /**
     * Only the validity column is written. The row stays identified by its sequence id, so other
     * columns and the cache key fields are left as they are.
     */
    private void updateFamilia(Long coSeqFatFamilia, Long newCoDimTempoValidade) {
        sqlContext.update(QTbFatFamilia.tbFatFamilia)
                .set(QTbFatFamilia.tbFatFamilia.coDimTempoValidade, newCoDimTempoValidade)
                .where(QTbFatFamilia.tbFatFamilia.coSeqFatFamilia.eq(coSeqFatFamilia))
                .execute();
    }

    private void deleteFamilia(Long coSeqFatFamilia) {
        sqlContext.delete(QTbFatFamilia.tbFatFamilia)
                .where(QTbFatFamilia.tbFatFamilia.coSeqFatFamilia.eq(coSeqFatFamilia))
                .execute();
    }

    public ProcessarFamiliaRecordValidadeHandler(final SQLContextNew sqlContext) {
        this.sqlContext = sqlContext;
    }
}
