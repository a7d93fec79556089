/*
 * Serves DimensaoSituacaoTranalhoService with the static-dimension paged lookup over
 * tbDimSituacaoTrabalho.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimSituacaoTrabalho.tbDimSituacaoTrabalho;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoSituacaoTranalhoService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoSituacaoTranalhoServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoSituacaoTranalhoService {

    public DimensaoSituacaoTranalhoServiceImpl() {
        // coSeqDimSituacaoTrabalho becomes the id of each result; nuIdentificador takes the
        // filters, and dsDescricao takes the search text and the ordering.
        super(tbDimSituacaoTrabalho, tbDimSituacaoTrabalho.coSeqDimSituacaoTrabalho,
                tbDimSituacaoTrabalho.nuIdentificador, tbDimSituacaoTrabalho.dsDescricao);
    }
}
