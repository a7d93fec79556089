/*
 * Pages and searches tbDimPais for DimensaoPaisService through the inherited loadPage.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimPais.tbDimPais;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoPaisService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoPaisServiceImpl extends DimensaoEstaticaServiceBase implements DimensaoPaisService {

    public DimensaoPaisServiceImpl() {
        // Search and ordering use dsDescricao, filters use nuIdentificador, and coSeqDimPais is
        // the id.
        super(tbDimPais, tbDimPais.coSeqDimPais, tbDimPais.nuIdentificador, tbDimPais.dsDescricao);
    }
}
