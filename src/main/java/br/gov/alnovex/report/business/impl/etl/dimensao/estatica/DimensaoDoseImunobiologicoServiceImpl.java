/*
 * Stateless DimensaoDoseImunobiologicoService that pages and searches tbDimDoseImunobiologico
 * through the inherited loadPage.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimDoseImunobiologico.tbDimDoseImunobiologico;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoDoseImunobiologicoService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoDoseImunobiologicoServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoDoseImunobiologicoService {

    /**
     * coSeqDimDoseImunobiologico becomes the DTO id. Filters are compared with nuIdentificador,
     * and the query text with dsDescricao, which also sets the sort.
     */
    public DimensaoDoseImunobiologicoServiceImpl() {
        super(tbDimDoseImunobiologico, tbDimDoseImunobiologico.coSeqDimDoseImunobiologico,
                tbDimDoseImunobiologico.nuIdentificador, tbDimDoseImunobiologico.dsDescricao);
    }
}
