/*
 * Stateless bean answering DimensaoRacionalidadeSaudeService lookups with the paged description
 * search of DimensaoEstaticaServiceBase over tbDimRacionalidadeSaude.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimRacionalidadeSaude.tbDimRacionalidadeSaude;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoRacionalidadeSaudeService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoRacionalidadeSaudeServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoRacionalidadeSaudeService {

    public DimensaoRacionalidadeSaudeServiceImpl() {
        // With no query and no filters, a page simply lists rows of the table in ascending
        // dsDescricao order.
        super(tbDimRacionalidadeSaude, tbDimRacionalidadeSaude.coSeqDimRacionalidadeSaude,
                tbDimRacionalidadeSaude.nuIdentificador, tbDimRacionalidadeSaude.dsDescricao);
    }
}
