/*
 * Stateless EJB that binds DimensaoEstaticaServiceBase to tbDimTipoElegibilidade, passing the
 * table, then its coSeqDimTipoElegibilidade key, nuIdentificador and dsDescricao columns in that
 * order; this constructor is its only code, so all of its behaviour is inherited from the base
 * class.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTipoElegibilidade.tbDimTipoElegibilidade;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoElegibilidadeService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTipoElegibilidadeServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoTipoElegibilidadeService {

    public DimensaoTipoElegibilidadeServiceImpl() {
        super(tbDimTipoElegibilidade, tbDimTipoElegibilidade.coSeqDimTipoElegibilidade,
                tbDimTipoElegibilidade.nuIdentificador, tbDimTipoElegibilidade.dsDescricao);
    }
}
