/*
 * Tracks which family rows a run has written, in a concurrent set stored in the ReportEtlContext
 * cache under tbFatFamilia and this class's name. Every caller sharing the context therefore sees
 * the same set. Each record is reduced to the list of its non-key column values. As a result, a
 * record matches whether or not its coSeqFatFamilia has been set yet.
 */
package br.gov.alnovex.report.business.impl.etl.transform.familia;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatFamilia.tbFatFamilia;

import br.gov.alnovex.report.business.api.etl.context.ReportEtlContext;
import br.gov.bradebex.esus.sql.util.Record;

import com.querydsl.core.types.Path;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The family rows written or moved during a run, kept in the context's cache. Two records are the
 * same family row when all their columns but the key are equal.
 */
public class ProcessarFamiliaRecordCache {

    /**
     * Holds value lists, not the records themselves. A record changed after put no longer matches
     * its entry, so remove must be given the same values the record was put with.
     */
    private final Set<List<Object>> familias = ConcurrentHashMap.newKeySet();

    /**
     * Returns the instance cached in the context, creating and storing it on first use.
     */
    public static ProcessarFamiliaRecordCache fromContext(ReportEtlContext reportEtlContext) {
        String key = ProcessarFamiliaRecordCache.class.getName();
        ProcessarFamiliaRecordCache cache = reportEtlContext.getByCache(tbFatFamilia, key);
        if (cache == null) {
            cache = new ProcessarFamiliaRecordCache();
            reportEtlContext.put(tbFatFamilia, key, cache);
        }
        return cache;
    }

    public boolean contains(Record record) {
        return familias.contains(valores(record));
    }

    public void put(Record record) {
        familias.add(valores(record));
    }

    public void remove(Record record) {
        familias.remove(valores(record));
    }

    /**
     * Follows the order of tbFatFamilia.getColumns() and skips only the key. Two records therefore
     * give equal lists exactly when every other column holds equal values.
     */
    private static List<Object> valores(Record record) {
        List<Object> valores = new ArrayList<>();
        for (Path<?> column : tbFatFamilia.getColumns()) {
            if (!column.equals(tbFatFamilia.coSeqFatFamilia)) {
                valores.add(record.get(column));
            }
        }
        return valores;
    }
}
