/*
 * Stateless EJB that binds DimensaoEstaticaServiceBase to tbDimTipoSituacaoMoradia, passing the
 * table, then its coSeqDimTipoSituacaoMoradia key, nuIdentificador and dsDescricao columns in that
 * order; this constructor is its only code, so all of its behaviour is inherited from the base
 * class.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTipoSituacaoMoradia.tbDimTipoSituacaoMoradia;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoSituacaoMoradiaService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTipoSituacaoMoradiaServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoTipoSituacaoMoradiaService {

    public DimensaoTipoSituacaoMoradiaServiceImpl() {
        super(tbDimTipoSituacaoMoradia, tbDimTipoSituacaoMoradia.coSeqDimTipoSituacaoMoradia,
                tbDimTipoSituacaoMoradia.nuIdentificador, tbDimTipoSituacaoMoradia.dsDescricao);
    }
}
