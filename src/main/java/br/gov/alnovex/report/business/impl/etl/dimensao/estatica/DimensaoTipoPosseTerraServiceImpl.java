/*
 * Stateless EJB that gives DimensaoEstaticaServiceBase the tbDimTipoPosseTerra table and, in this
 * order, its coSeqDimTipoPosseTerra key, nuIdentificador and dsDescricao columns; beyond this
 * constructor it defines nothing, so all behaviour is inherited.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTipoPosseTerra.tbDimTipoPosseTerra;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoPosseTerraService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTipoPosseTerraServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoTipoPosseTerraService {

    public DimensaoTipoPosseTerraServiceImpl() {
        super(tbDimTipoPosseTerra, tbDimTipoPosseTerra.coSeqDimTipoPosseTerra, tbDimTipoPosseTerra.nuIdentificador,
                tbDimTipoPosseTerra.dsDescricao);
    }
}
