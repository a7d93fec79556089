/*
 * Gives tbDimDesfechoVisita the paged description search of DimensaoEstaticaServiceBase, as a
 * stateless bean for DimensaoDesfechoVisitaService.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimDesfechoVisita.tbDimDesfechoVisita;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoDesfechoVisitaService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoDesfechoVisitaServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoDesfechoVisitaService {

    /**
     * The column order is key, identifier, description; swapping the last two would search
     * identifiers instead of descriptions.
     */
    public DimensaoDesfechoVisitaServiceImpl() {
        super(tbDimDesfechoVisita, tbDimDesfechoVisita.coSeqDimDesfechoVisita, tbDimDesfechoVisita.nuIdentificador,
                tbDimDesfechoVisita.dsDescricao);
    }
}
