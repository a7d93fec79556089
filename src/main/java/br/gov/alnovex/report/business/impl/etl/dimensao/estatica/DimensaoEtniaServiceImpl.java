/*
 * Pages and searches tbDimEtnia for DimensaoEtniaService, with all the work done by the inherited
 * DimensaoEstaticaServiceBase.loadPage.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimEtnia.tbDimEtnia;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoEtniaService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoEtniaServiceImpl extends DimensaoEstaticaServiceBase implements DimensaoEtniaService {

    public DimensaoEtniaServiceImpl() {
        // nuIdentificador receives the filters, and dsDescricao receives the text search and the
        // ordering.
        super(tbDimEtnia, tbDimEtnia.coSeqDimEtnia, tbDimEtnia.nuIdentificador, tbDimEtnia.dsDescricao);
    }
}
