/*
 * Gives DimensaoRacaCorService the shared paged search over tbDimRacaCor.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimRacaCor.tbDimRacaCor;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoRacaCorService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoRacaCorServiceImpl extends DimensaoEstaticaServiceBase implements DimensaoRacaCorService {

    public DimensaoRacaCorServiceImpl() {
        // coSeqDimRacaCor is returned as id; filters are checked against nuIdentificador and
        // search text against dsDescricao.
        super(tbDimRacaCor, tbDimRacaCor.coSeqDimRacaCor, tbDimRacaCor.nuIdentificador, tbDimRacaCor.dsDescricao);
    }
}
