/*
 * Stateless EJB that hands DimensaoEstaticaServiceBase the tbDimTipoAtividade table with its
 * coSeqDimTipoAtividade key, nuIdentificador and dsDescricao columns, in that order; it adds no
 * code beyond this constructor, so all its behaviour is inherited.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTipoAtividade.tbDimTipoAtividade;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoAtividadeService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTipoAtividadeServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoTipoAtividadeService {

    public DimensaoTipoAtividadeServiceImpl() {
        super(tbDimTipoAtividade, tbDimTipoAtividade.coSeqDimTipoAtividade, tbDimTipoAtividade.nuIdentificador,
                tbDimTipoAtividade.dsDescricao);
    }
}
