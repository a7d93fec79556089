/*
 * Serves DimensaoProcedenciaOrigemService with a paged lookup of tbDimProcedenciaOrigem, with the
 * query built and run by DimensaoEstaticaServiceBase.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimProcedenciaOrigem.tbDimProcedenciaOrigem;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoProcedenciaOrigemService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoProcedenciaOrigemServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoProcedenciaOrigemService {

    public DimensaoProcedenciaOrigemServiceImpl() {
        // Each page row maps coSeqDimProcedenciaOrigem to id, nuIdentificador to identificador and
        // dsDescricao to descricao, ordered by the latter.
        super(tbDimProcedenciaOrigem, tbDimProcedenciaOrigem.coSeqDimProcedenciaOrigem,
                tbDimProcedenciaOrigem.nuIdentificador, tbDimProcedenciaOrigem.dsDescricao);
    }
}
