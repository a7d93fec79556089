/*
 * Processes a batch of family records. For each record with a citizen, it finds other family rows
 * of citizens sharing the same root citizen whose period overlaps the record's start and whose
 * responsible-alive flag differs from the record's. Each match is passed to the validity handler
 * with the record's start as the cut-off. A row rebuilt from the match and the record is then
 * always saved, with no existence check. The context is flushed once per processed record.
 */
package br.gov.alnovex.report.business.impl.etl.transform.familia;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatCidadao.tbFatCidadao;
import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatFamilia.tbFatFamilia;

import br.gov.alnovex.report.business.api.etl.context.ReportEtlContext;
import br.gov.bradebex.esus.persistence.querydslsql.meta.q4.model.TbFatFamilia;
import br.gov.bradebex.esus.sql.query.SQLContextNew;
import br.gov.bradebex.esus.sql.util.Record;

import com.querydsl.sql.SQLQuery;

import java.util.List;

import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component
@Slf4j
public class ProcessarFamiliaCidadaoVivoMorto {

    private final SQLContextNew sqlContext;

    private final ProcessarFamiliaRecordValidadeHandler processarFamiliaRecordValidadeHandler;

    /**
     * Copies each record's columns into a DTO and runs the per-record processing, one record at a
     * time.
     */
    public void processaFichaCadastroDomiciliar(
            ReportEtlContext reportEtlContext,
            List<Record> familias) {
        for (Record record : familias) {

            ProcessarFamiliaCidadaoVivoMortoDTO dto = new ProcessarFamiliaCidadaoVivoMortoDTO();

            dto.coSeqFatFamilia = record.get(tbFatFamilia.coSeqFatFamilia);
            dto.coFatCidadao = record.get(tbFatFamilia.coFatCidadao);
            dto.nuCpfResponsavel = record.get(tbFatFamilia.nuCpfResponsavel);
            dto.nuCnsResponsavel = record.get(tbFatFamilia.nuCnsResponsavel);
            // This flag is what the search compares against, so it decides which earlier rows are
            // affected.
            dto.stResponsavelVivo = record.get(tbFatFamilia.stResponsavelVivo);
            dto.coDimTempo = record.get(tbFatFamilia.coDimTempo);
            dto.coDimTempoValidade = record.get(tbFatFamilia.coDimTempoValidade);

            // Records without a citizen run no queries and trigger no flush.
            if (dto.coFatCidadao == null) continue;

            processaPeriodosOutrasFamilia(reportEtlContext, dto);
        }
    }

    private void processaPeriodosOutrasFamilia(
            ReportEtlContext reportEtlContext,
            ProcessarFamiliaCidadaoVivoMortoDTO dto) {

        // Yields the root of the record's citizen. A missing citizen row makes this NULL in SQL,
        // and then nothing joins.
        SQLQuery<Long> subQueryCidadaoRaiz = sqlContext.subQuery().from(tbFatCidadao)
                .where(tbFatCidadao.coSeqFatCidadao.eq(dto.coFatCidadao))
                .select(tbFatCidadao.coFatCidadaoRaiz);

        // There is no unit or team filter here. Example: with an incoming record at 30 with flag
        // 0, a row from 10 valid until 50 with flag 1 matches, and the same row with flag 0 does
        // not. Rows whose stored flag is NULL never satisfy the inequality.
        List<TbFatFamilia> list = sqlContext.newQuery().from(tbFatFamilia)
                .join(tbFatCidadao).on(
                        tbFatFamilia.coFatCidadao.eq(tbFatCidadao.coSeqFatCidadao)
                                .and(tbFatCidadao.coFatCidadaoRaiz.eq(subQueryCidadaoRaiz))
                ).where(
                        tbFatFamilia.coSeqFatFamilia.ne(dto.coSeqFatFamilia)
                                .and(tbFatFamilia.coDimTempo.lt(dto.coDimTempo))
                                .and(tbFatFamilia.coDimTempoValidade.gt(dto.coDimTempo))
                                .and(
                                        /**
                                         * Quando responsavel morrer, então deve retirar a flag dos registros anteriores
                                         * */
                                        tbFatFamilia.stResponsavelVivo.ne(dto.stResponsavelVivo))
                ).select(tbFatFamilia).fetch();


        for (TbFatFamilia tbFatFamiliaBean : list) {

            Record tbFatFamiliaBeanRecord = ProcessarFamiliaRecordMapper
                    .tbFatFamiliaToRecord(tbFatFamiliaBean);
            // The cut-off is the incoming start, so the row from the example above is handed 30.
            long newCoDimTempoValidade = dto.coDimTempo;
            processarFamiliaRecordValidadeHandler.handleValidade(reportEtlContext, tbFatFamiliaBeanRecord, newCoDimTempoValidade);

            // Built from the old row together with the incoming DTO, which carries the new flag.
            Record record = ProcessarFamiliaRecordBuilder.buildRecordFamiliaVivoMorto(tbFatFamiliaBean, dto);

            // Saved without checking for an existing row, so each match adds one insert.
            ProcessarFamiliaRecordSaver.saveRecord(reportEtlContext, record);
        }

        // Runs even when the list is empty.
        reportEtlContext.flush();
    }

    /**
     * Plain carrier whose package-visible fields are read by the record builder.
     */
    @ToString
    class ProcessarFamiliaCidadaoVivoMortoDTO {
        Long coSeqFatFamilia;
        Long coFatCidadao;
        String nuCpfResponsavel;
        String nuCnsResponsavel;
        Integer stResponsavelVivo;
        Long coDimTempo;
        Long coDimTempoValidade;
    }

    public ProcessarFamiliaCidadaoVivoMorto(final SQLContextNew sqlContext,
            final ProcessarFamiliaRecordValidadeHandler processarFamiliaRecordValidadeHandler) {
        this.sqlContext = sqlContext;
        this.processarFamiliaRecordValidadeHandler = processarFamiliaRecordValidadeHandler;
    }

}
