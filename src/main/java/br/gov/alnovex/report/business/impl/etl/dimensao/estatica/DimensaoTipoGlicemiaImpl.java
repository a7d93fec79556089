/*
 * Stateless EJB that gives DimensaoEstaticaServiceBase the tbDimTipoGlicemia table and, in this
 * order, its coSeqDimTipoGlicemia key, nuIdentificador and dsDescricao columns; beyond this
 * constructor it defines nothing, so behaviour is inherited.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTipoGlicemia.tbDimTipoGlicemia;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoGlicemia;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTipoGlicemiaImpl extends DimensaoEstaticaServiceBase implements DimensaoTipoGlicemia {

    public DimensaoTipoGlicemiaImpl() {
        super(tbDimTipoGlicemia, tbDimTipoGlicemia.coSeqDimTipoGlicemia, tbDimTipoGlicemia.nuIdentificador,
                tbDimTipoGlicemia.dsDescricao);
    }
}
