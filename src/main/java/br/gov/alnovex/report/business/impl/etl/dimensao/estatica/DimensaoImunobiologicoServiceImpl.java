/*
 * Serves DimensaoImunobiologicoService with the static-dimension paged lookup over
 * tbDimImunobiologico, inherited from DimensaoEstaticaServiceBase.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimImunobiologico.tbDimImunobiologico;

import br.gov.alnovex.report.business.api.etl.dimensao.dinamica.DimensaoImunobiologicoService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoImunobiologicoServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoImunobiologicoService {

    /**
     * Filters match nuIdentificador exactly, while the query text is matched with LIKE on the
     * lowercased dsDescricao.
     */
    public DimensaoImunobiologicoServiceImpl() {
        super(tbDimImunobiologico, tbDimImunobiologico.coSeqDimImunobiologico, tbDimImunobiologico.nuIdentificador,
                tbDimImunobiologico.dsDescricao);
    }
}
