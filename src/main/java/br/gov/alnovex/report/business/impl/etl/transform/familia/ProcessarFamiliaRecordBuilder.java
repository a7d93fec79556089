package br.gov.alnovex.report.business.impl.etl.transform.familia;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatFamilia.tbFatFamilia;

import br.gov.alnovex.report.business.impl.etl.transform.familia.ProcessarFamiliaCidadaoUnicoTerritorio.ProcessarFamiliaCidadaoUnicoTerritorioDTO;
import br.gov.alnovex.report.business.impl.etl.transform.familia.ProcessarFamiliaCidadaoVivoMorto.ProcessarFamiliaCidadaoVivoMortoDTO;
import br.gov.bradebex.esus.persistence.querydslsql.meta.q4.model.TbFatFamilia;
import br.gov.bradebex.esus.sql.util.Record;

/**
 * Builds the replacement of an earlier family cut by a new form: without a key, from the new form's
 * start until the earlier family's old validity.
 */
public final class ProcessarFamiliaRecordBuilder {

    private ProcessarFamiliaRecordBuilder() {
    }

    /**
     * The replacement with the new form's responsible-alive flag.
     */
    public static Record buildRecordFamiliaVivoMorto(TbFatFamilia anterior, ProcessarFamiliaCidadaoVivoMortoDTO dto) {
        Record record = substituta(anterior, dto.coDimTempo);
        record.set(tbFatFamilia.stResponsavelVivo, dto.stResponsavelVivo);
        return record;
    }

    /**
     * The replacement with the new form's responsible.
     */
    public static Record buildRecordFamiliaCidadaoUnicoTerritorio(TbFatFamilia anterior,
            ProcessarFamiliaCidadaoUnicoTerritorioDTO dto) {
        Record record = substituta(anterior, dto.coDimTempo);
        record.set(tbFatFamilia.coFatCidadao, dto.coFatCidadao);
        record.set(tbFatFamilia.nuCpfResponsavel, dto.nuCpfResponsavel);
        record.set(tbFatFamilia.nuCnsResponsavel, dto.nuCnsResponsavel);
        return record;
    }

    private static Record substituta(TbFatFamilia anterior, Long coDimTempo) {
        Record record = ProcessarFamiliaRecordMapper.tbFatFamiliaToRecord(anterior);
        record.getValues().remove(tbFatFamilia.coSeqFatFamilia);
        record.set(tbFatFamilia.coDimTempo, coDimTempo);
        return record;
    }
}
