/*
 * Stateless EJB that hands DimensaoEstaticaServiceBase the tbDimTipoEscolaridade table with its
 * coSeqDimTipoEscolaridade key, nuIdentificador and dsDescricao columns, in that order; it adds
 * nothing beyond this constructor, so all behaviour is inherited.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTipoEscolaridade.tbDimTipoEscolaridade;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoEscolaridade;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTipoEscolaridadeImpl extends DimensaoEstaticaServiceBase implements DimensaoTipoEscolaridade {

    public DimensaoTipoEscolaridadeImpl() {
        super(tbDimTipoEscolaridade, tbDimTipoEscolaridade.coSeqDimTipoEscolaridade,
                tbDimTipoEscolaridade.nuIdentificador, tbDimTipoEscolaridade.dsDescricao);
    }
}
