/*
 * Serves the paged lookup over tbDimCuidador through the shared
 * DimensaoEstaticaServiceBase.loadPage.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimCuidador.tbDimCuidador;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoCuidadorService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoCuidadorServiceImpl extends DimensaoEstaticaServiceBase implements DimensaoCuidadorService {

    public DimensaoCuidadorServiceImpl() {
        // Returns coSeqDimCuidador as each row's id, matches filters against nuIdentificador, and
        // searches and orders by dsDescricao.
        super(tbDimCuidador, tbDimCuidador.coSeqDimCuidador, tbDimCuidador.nuIdentificador, tbDimCuidador.dsDescricao);
    }
}
