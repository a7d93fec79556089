/*
 * Stateless EJB that binds DimensaoEstaticaServiceBase to tbDimTipoParentesco, passing the table,
 * then its coSeqDimTipoParentesco key, nuIdentificador and dsDescricao columns in that order; this
 * constructor is its only code, so behaviour is inherited.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTipoParentesco.tbDimTipoParentesco;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoParentesco;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTipoParentescoImpl extends DimensaoEstaticaServiceBase implements DimensaoTipoParentesco {

    public DimensaoTipoParentescoImpl() {
        super(tbDimTipoParentesco, tbDimTipoParentesco.coSeqDimTipoParentesco, tbDimTipoParentesco.nuIdentificador,
                tbDimTipoParentesco.dsDescricao);
    }
}
