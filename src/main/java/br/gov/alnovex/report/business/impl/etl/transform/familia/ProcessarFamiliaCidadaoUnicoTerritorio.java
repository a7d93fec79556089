/*
 * Processes a batch of family records. For each record that names a citizen, it looks up the root
 * citizen and selects the other family rows in the same health unit and team whose citizen shares
 * that root and whose period overlaps the record's start. Each match goes to the validity handler
 * with the record's start as the cut-off. When the match's responsible is flagged alive, a new row
 * is built from the match and the record and saved, unless an equal row already exists. The
 * context is flushed once per processed record.
 */
package br.gov.alnovex.report.business.impl.etl.transform.familia;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatCidadao.tbFatCidadao;
import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatFamilia.tbFatFamilia;

import br.gov.alnovex.report.business.api.etl.context.ReportEtlContext;
import br.gov.bradebex.esus.persistence.querydslsql.meta.q4.model.TbFatFamilia;
import br.gov.bradebex.esus.sql.query.SQLContextNew;
import br.gov.bradebex.esus.sql.util.Record;
import br.ufsc.bridge.pec.model.querydsl.QueryDslUtils;

import com.querydsl.sql.SQLQuery;

import java.util.List;

import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Encerra a validade das famílias anteriores do mesmo cidadão (pelo cidadão raiz) na mesma unidade e equipe,
 * recriando o registro a partir da nova ficha quando o responsável está vivo.
 */
@Component
@Slf4j
public class ProcessarFamiliaCidadaoUnicoTerritorio {

    /**
     * Used for the root-citizen subquery, the overlap query and the existence check.
     */
    private final SQLContextNew sqlContext;
    private final ProcessarFamiliaRecordValidadeHandler processarFamiliaRecordValidadeHandler;

    /**
     * Entry point: copies the needed columns of each record into a DTO, and each record with a
     * citizen runs its own queries and flush before the next one starts.
     */
    public void processaFichaCadastroDomiciliar(
            ReportEtlContext reportEtlContext,
            List<Record> familias) {
        for (Record record : familias) {

            ProcessarFamiliaCidadaoUnicoTerritorioDTO dto = new ProcessarFamiliaCidadaoUnicoTerritorioDTO();

            dto.coSeqFatFamilia = record.get(tbFatFamilia.coSeqFatFamilia);
            dto.coDimUnidadeSaude = record.get(tbFatFamilia.coDimUnidadeSaude);
            dto.coDimEquipe = record.get(tbFatFamilia.coDimEquipe);
            dto.coFatCidadao = record.get(tbFatFamilia.coFatCidadao);
            dto.nuCpfResponsavel = record.get(tbFatFamilia.nuCpfResponsavel);
            dto.nuCnsResponsavel = record.get(tbFatFamilia.nuCnsResponsavel);
            dto.coDimTempo = record.get(tbFatFamilia.coDimTempo);
            // The validity column is not used by this class's query, but it travels in the DTO to
            // the record builder.
            dto.coDimTempoValidade = record.get(tbFatFamilia.coDimTempoValidade);

            // Records without a citizen run no queries and trigger no flush.
            if (dto.coFatCidadao == null) continue;

            processaPeriodosOutrasFamilia(reportEtlContext, dto);
        }
    }

    private void processaPeriodosOutrasFamilia(
            ReportEtlContext reportEtlContext,
            ProcessarFamiliaCidadaoUnicoTerritorioDTO dto) {

        // Yields the root of the record's citizen. If no citizen row exists, the scalar subquery
        // is NULL in SQL, so the join matches nothing.
        SQLQuery<Long> subQueryCidadaoRaiz = sqlContext.subQuery().from(tbFatCidadao)
                .where(tbFatCidadao.coSeqFatCidadao.eq(dto.coFatCidadao))
                .select(tbFatCidadao.coFatCidadaoRaiz);

        // Matches other family rows in the same unit and team that start strictly before this
        // record and are still valid when it starts. Example: with this record at 20, rows at 10
        // with validity 60 or 40 match, and a row with validity 20 does not.
        List<TbFatFamilia> list = sqlContext.newQuery().from(tbFatFamilia)
                .join(tbFatCidadao).on(
                        tbFatFamilia.coFatCidadao.eq(tbFatCidadao.coSeqFatCidadao)
                                .and(tbFatCidadao.coFatCidadaoRaiz.eq(subQueryCidadaoRaiz))
                ).where(
                        tbFatFamilia.coSeqFatFamilia.ne(dto.coSeqFatFamilia)
                                .and(tbFatFamilia.coDimUnidadeSaude.eq(dto.coDimUnidadeSaude))
                                .and(tbFatFamilia.coDimEquipe.eq(dto.coDimEquipe))
                                .and(tbFatFamilia.coDimTempo.lt(dto.coDimTempo))
                                /** Tem que ter intersecção de data*/
                                .and(tbFatFamilia.coDimTempoValidade.gt(dto.coDimTempo))

                ).select(tbFatFamilia).fetch();

        // Every overlapping row gets its validity cut; only some of them also get a new row.
        for (TbFatFamilia tbFatFamiliaBean : list) {

            // The handler works on a Record, so the fetched bean is converted first.
            Record tbFatFamiliaBeanRecord = ProcessarFamiliaRecordMapper.tbFatFamiliaToRecord(tbFatFamiliaBean);
            // The cut-off is the incoming start. For an existing row from 10 valid until 60 and an
            // incoming record at 20, the handler receives 20.
            long newCoDimTempoValidade = dto.coDimTempo;
            processarFamiliaRecordValidadeHandler.handleValidade(reportEtlContext, tbFatFamiliaBeanRecord, newCoDimTempoValidade);

            // Rows whose alive flag is anything other than 1 only get the validity cut and no new
            // row.
            if (tbFatFamiliaBean.getStResponsavelVivo() == 1) {
                // The new row combines data from the old row and from the incoming record's DTO.
                Record record = ProcessarFamiliaRecordBuilder
                        .buildRecordFamiliaCidadaoUnicoTerritorio(tbFatFamiliaBean, dto);

                // Skips the insert when a row with the same registration, family, citizen and
                // start is already stored.
                if (!doesFamiliaExistInDb(record)) {
                    ProcessarFamiliaRecordSaver.saveRecord(reportEtlContext, record);
                }
            }
        }

        // Runs even when no rows matched, so every processed record with a citizen triggers one
        // flush.
        reportEtlContext.flush();
    }

    /**
     * Identifies a family row by household registration, family within it, citizen and start time.
     */
    private boolean doesFamiliaExistInDb(Record recordFamilia) {
        SQLQuery<?> query = sqlContext.newQuery().from(tbFatFamilia);

        query.where(tbFatFamilia.coFatCadDomiciliar.eq(recordFamilia.get(tbFatFamilia.coFatCadDomiciliar)));

        Long coFatCadDomFamilia = recordFamilia.get(tbFatFamilia.coFatCadDomFamilia);

        // In SQL a comparison with NULL is never true, so a missing family key needs an explicit
        // IS NULL test to match stored rows that lack one.
        if (coFatCadDomFamilia != null) {
            query.where(tbFatFamilia.coFatCadDomFamilia.eq(coFatCadDomFamilia));
        } else {
            query.where(tbFatFamilia.coFatCadDomFamilia.isNull());
        }
        query.where(tbFatFamilia.coFatCidadao.eq(recordFamilia.get(tbFatFamilia.coFatCidadao)));
        query.where(tbFatFamilia.coDimTempo.eq(recordFamilia.get(tbFatFamilia.coDimTempo)));

        return QueryDslUtils.wrap(query).exists();
    }

    /**
     * Plain carrier whose package-visible fields are read by the record builder; the generated
     * toString covers all of them.
     */
    @ToString
    class ProcessarFamiliaCidadaoUnicoTerritorioDTO {
        Long coSeqFatFamilia;
        Long coDimUnidadeSaude;
        Long coDimEquipe;
        Long coFatCidadao;
        String nuCpfResponsavel;
        String nuCnsResponsavel;
        Long coDimTempo;
        Long coDimTempoValidade;
    }

    public ProcessarFamiliaCidadaoUnicoTerritorio(final SQLContextNew sqlContext,
            final ProcessarFamiliaRecordValidadeHandler processarFamiliaRecordValidadeHandler) {
        this.sqlContext = sqlContext;
        this.processarFamiliaRecordValidadeHandler = processarFamiliaRecordValidadeHandler;
    }
}
