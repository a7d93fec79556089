/*
 * Pages through tbDimModalidadeAd for DimensaoModalidadeADService using the lookup inherited from
 * DimensaoEstaticaServiceBase.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimModalidadeAd.tbDimModalidadeAd;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoModalidadeADService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoModalidadeADServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoModalidadeADService {

    /**
     * A null or empty filter list leaves every nuIdentificador in, and a non-blank query keeps
     * only the rows whose dsDescricao matches.
     */
    public DimensaoModalidadeADServiceImpl() {
        super(tbDimModalidadeAd, tbDimModalidadeAd.coSeqDimModalidadeAd, tbDimModalidadeAd.nuIdentificador,
                tbDimModalidadeAd.dsDescricao);
    }
}
