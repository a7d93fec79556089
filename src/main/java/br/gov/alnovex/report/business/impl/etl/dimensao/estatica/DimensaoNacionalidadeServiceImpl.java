/*
 * Stateless DimensaoNacionalidadeService whose paged search over tbDimNacionalidade comes wholly
 * from DimensaoEstaticaServiceBase.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimNacionalidade.tbDimNacionalidade;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoNacionalidadeService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoNacionalidadeServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoNacionalidadeService {

    /**
     * Passes the key, identifier and description columns in that order, so results sort by
     * dsDescricao and filter on nuIdentificador.
     */
    public DimensaoNacionalidadeServiceImpl() {
        super(tbDimNacionalidade, tbDimNacionalidade.coSeqDimNacionalidade, tbDimNacionalidade.nuIdentificador,
                tbDimNacionalidade.dsDescricao);
    }
}
