/*
 * Stateless EJB that binds DimensaoEstaticaServiceBase to tbDimTipoFicha, passing the table, then
 * its coSeqDimTipoFicha key, nuIdentificador and dsDescricao columns in that order; this
 * constructor is its only code, so behaviour is inherited.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTipoFicha.tbDimTipoFicha;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoFichaService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTipoFichaServiceImpl extends DimensaoEstaticaServiceBase implements DimensaoTipoFichaService {

    public DimensaoTipoFichaServiceImpl() {
        super(tbDimTipoFicha, tbDimTipoFicha.coSeqDimTipoFicha, tbDimTipoFicha.nuIdentificador,
                tbDimTipoFicha.dsDescricao);
    }
}
