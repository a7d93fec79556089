/*
 * Serves the paged lookup over tbDimAleitamento, inheriting loadPage from
 * DimensaoEstaticaServiceBase.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimAleitamento.tbDimAleitamento;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoAleitamentoService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoAleitamentoServiceImpl extends DimensaoEstaticaServiceBase implements DimensaoAleitamentoService {

    public DimensaoAleitamentoServiceImpl() {
        // The key coSeqDimAleitamento is returned as id, nuIdentificador is what filters match,
        // and dsDescricao is searched and sorted.
        super(tbDimAleitamento, tbDimAleitamento.coSeqDimAleitamento, tbDimAleitamento.nuIdentificador,
                tbDimAleitamento.dsDescricao);
    }
}
