/*
 * Stateless EJB that binds DimensaoEstaticaServiceBase to tbDimTipoCondicaoPeso, passing the
 * table, then its coSeqDimTipoCondicaoPeso key, nuIdentificador and dsDescricao columns; this
 * constructor is its only code, so every operation comes from the base class.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTipoCondicaoPeso.tbDimTipoCondicaoPeso;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoCondicaoPeso;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTipoCondicaoPesoImpl extends DimensaoEstaticaServiceBase implements DimensaoTipoCondicaoPeso {

    public DimensaoTipoCondicaoPesoImpl() {
        super(tbDimTipoCondicaoPeso, tbDimTipoCondicaoPeso.coSeqDimTipoCondicaoPeso,
                tbDimTipoCondicaoPeso.nuIdentificador, tbDimTipoCondicaoPeso.dsDescricao);
    }
}
