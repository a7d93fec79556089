/*
 * Stateless EJB that points DimensaoEstaticaServiceBase at tbDimTipoOrientacaoSexual, passing the
 * table, its coSeqDimTipoOrientacaoSexual key, its nuIdentificador and its dsDescricao column in
 * that order; it has no code beyond this constructor, so all behaviour is inherited.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTipoOrientacaoSexual.tbDimTipoOrientacaoSexual;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoOrientacaoSexual;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTipoOrientacaoSexualImpl extends DimensaoEstaticaServiceBase
        implements DimensaoTipoOrientacaoSexual {

    public DimensaoTipoOrientacaoSexualImpl() {
        super(tbDimTipoOrientacaoSexual, tbDimTipoOrientacaoSexual.coSeqDimTipoOrientacaoSexual,
                tbDimTipoOrientacaoSexual.nuIdentificador, tbDimTipoOrientacaoSexual.dsDescricao);
    }
}
