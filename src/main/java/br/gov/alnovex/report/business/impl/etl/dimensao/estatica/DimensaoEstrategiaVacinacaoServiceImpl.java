/*
 * Lets callers of DimensaoEstrategiaVacinacaoService page through tbDimEstrategiaVacinacao,
 * filtered by identifier and searched by description, using the shared base lookup.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimEstrategiaVacinacao.tbDimEstrategiaVacinacao;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoEstrategiaVacinacaoService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoEstrategiaVacinacaoServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoEstrategiaVacinacaoService {

    /**
     * The arguments follow the base order: table, key, identifier column, description column.
     */
    public DimensaoEstrategiaVacinacaoServiceImpl() {
        super(tbDimEstrategiaVacinacao, tbDimEstrategiaVacinacao.coSeqDimEstrategiaVacinacao,
                tbDimEstrategiaVacinacao.nuIdentificador, tbDimEstrategiaVacinacao.dsDescricao);
    }
}
