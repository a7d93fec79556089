/*
 * Gives DimensaoLocalAtendimentoService its paged, searchable listing of tbDimLocalAtendimento
 * through the shared base class.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimLocalAtendimento.tbDimLocalAtendimento;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoLocalAtendimentoService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoLocalAtendimentoServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoLocalAtendimentoService {

    /**
     * The key coSeqDimLocalAtendimento goes out as id; nuIdentificador takes the filters, and
     * dsDescricao takes the search text and the sort.
     */
    public DimensaoLocalAtendimentoServiceImpl() {
        super(tbDimLocalAtendimento, tbDimLocalAtendimento.coSeqDimLocalAtendimento,
                tbDimLocalAtendimento.nuIdentificador, tbDimLocalAtendimento.dsDescricao);
    }
}
