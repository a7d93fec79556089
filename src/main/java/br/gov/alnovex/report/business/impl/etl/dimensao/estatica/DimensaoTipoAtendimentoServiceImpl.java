/*
 * Serves the paged search over tbDimTipoAtendimento for DimensaoTipoAtendimentoService, with all
 * the query work inherited from DimensaoEstaticaServiceBase.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTipoAtendimento.tbDimTipoAtendimento;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoAtendimentoService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTipoAtendimentoServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoTipoAtendimentoService {

    public DimensaoTipoAtendimentoServiceImpl() {
        // Passes the key, identifier and description columns; the base orders by dsDescricao and
        // matches filters on nuIdentificador.
        super(tbDimTipoAtendimento, tbDimTipoAtendimento.coSeqDimTipoAtendimento, tbDimTipoAtendimento.nuIdentificador,
                tbDimTipoAtendimento.dsDescricao);
    }
}
