/*
 * Stateless EJB that gives DimensaoEstaticaServiceBase the tbDimTipoTratamentoAgua table and, in
 * this order, its coSeqDimTipoTratamentoAgua key, nuIdentificador and dsDescricao columns; beyond
 * this constructor it defines nothing, so every operation it offers is inherited.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTipoTratamentoAgua.tbDimTipoTratamentoAgua;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoTratamentoAguaService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTipoTratamentoAguaServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoTipoTratamentoAguaService {

    public DimensaoTipoTratamentoAguaServiceImpl() {
        super(tbDimTipoTratamentoAgua, tbDimTipoTratamentoAgua.coSeqDimTipoTratamentoAgua,
                tbDimTipoTratamentoAgua.nuIdentificador, tbDimTipoTratamentoAgua.dsDescricao);
    }
}
