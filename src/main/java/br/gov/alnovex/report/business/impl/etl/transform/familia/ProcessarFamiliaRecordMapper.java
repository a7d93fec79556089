/*
 * Builds tbFatFamilia records either from family model objects or from other records. The model
 * copy sets eleven columns one by one, key included. The record copy instead walks
 * tbFatFamilia.getColumns(). A column added to the table therefore reaches the record copy on its
 * own, but must be added by hand to the model copy.
 */
package br.gov.alnovex.report.business.impl.etl.transform.familia;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatFamilia.tbFatFamilia;

import br.gov.bradebex.esus.persistence.querydslsql.meta.q4.model.TbFatFamilia;
import br.gov.bradebex.esus.sql.util.Record;

import com.querydsl.core.types.Path;

/**
 * Copies of family rows as records, with every column.
 */
public final class ProcessarFamiliaRecordMapper {

    private ProcessarFamiliaRecordMapper() {
    }

    /**
     * Keeps coSeqFatFamilia. Callers that need a row without a key, such as the family record
     * builder, remove it afterwards.
     */
    public static Record tbFatFamiliaToRecord(TbFatFamilia familia) {
        Record record = new Record(tbFatFamilia);
        record.set(tbFatFamilia.coSeqFatFamilia, familia.getCoSeqFatFamilia());
        record.set(tbFatFamilia.coFatCadDomiciliar, familia.getCoFatCadDomiciliar());
        record.set(tbFatFamilia.coFatCadDomFamilia, familia.getCoFatCadDomFamilia());
        record.set(tbFatFamilia.coFatCidadao, familia.getCoFatCidadao());
        record.set(tbFatFamilia.coDimUnidadeSaude, familia.getCoDimUnidadeSaude());
        record.set(tbFatFamilia.coDimEquipe, familia.getCoDimEquipe());
        record.set(tbFatFamilia.nuCpfResponsavel, familia.getNuCpfResponsavel());
        record.set(tbFatFamilia.nuCnsResponsavel, familia.getNuCnsResponsavel());
        record.set(tbFatFamilia.coDimTempo, familia.getCoDimTempo());
        record.set(tbFatFamilia.coDimTempoValidade, familia.getCoDimTempoValidade());
        record.set(tbFatFamilia.stResponsavelVivo, familia.getStResponsavelVivo());
        return record;
    }

    /**
     * Returns a new record holding the same value in each table column, key included. Setting
     * columns on the copy leaves the source record unchanged.
     */
    public static Record recordToRecord(Record record) {
        Record copia = new Record(tbFatFamilia);
        for (Path<?> column : tbFatFamilia.getColumns()) {
            copiar(record, copia, column);
        }
        return copia;
    }

    /**
     * The type parameter binds the column's wildcard type to one T, so the value read with get can
     * be passed to set for the same column.
     */
    private static <T> void copiar(Record origem, Record destino, Path<T> column) {
        destino.set(column, origem.get(column));
    }
}
