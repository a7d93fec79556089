/*
 * Stateless bean that answers DimensaoFrequenciaAlimentacaoService lookups by running the shared
 * paged query of DimensaoEstaticaServiceBase over tbDimFrequenciaAlimentacao.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimFrequenciaAlimentacao.tbDimFrequenciaAlimentacao;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoFrequenciaAlimentacaoService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoFrequenciaAlimentacaoServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoFrequenciaAlimentacaoService {

    /**
     * A blank query lists every row of the table by dsDescricao, and filters narrow it to the
     * given nuIdentificador values.
     */
    public DimensaoFrequenciaAlimentacaoServiceImpl() {
        super(tbDimFrequenciaAlimentacao, tbDimFrequenciaAlimentacao.coSeqDimFrequenciaAlimentacao,
                tbDimFrequenciaAlimentacao.nuIdentificador, tbDimFrequenciaAlimentacao.dsDescricao);
    }
}
