/*
 * Stateless EJB that hands DimensaoEstaticaServiceBase the tbDimTipoLocalizacao table with its
 * coSeqDimTipoLocalizacao key, nuIdentificador and dsDescricao columns, in that order; it adds
 * nothing beyond this constructor, so every operation comes from the base class.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTipoLocalizacao.tbDimTipoLocalizacao;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoLocalizacaoService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTipoLocalizacaoServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoTipoLocalizacaoService {

    public DimensaoTipoLocalizacaoServiceImpl() {
        super(tbDimTipoLocalizacao, tbDimTipoLocalizacao.coSeqDimTipoLocalizacao, tbDimTipoLocalizacao.nuIdentificador,
                tbDimTipoLocalizacao.dsDescricao);
    }
}
