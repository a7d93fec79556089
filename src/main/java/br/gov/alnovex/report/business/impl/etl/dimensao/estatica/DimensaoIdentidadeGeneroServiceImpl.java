/*
 * Runs the inherited paged description search over tbDimIdentidadeGenero for
 * DimensaoIdentidadeGeneroService.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimIdentidadeGenero.tbDimIdentidadeGenero;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoIdentidadeGeneroService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoIdentidadeGeneroServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoIdentidadeGeneroService {

    /**
     * Each returned DimensaoSearchDto carries coSeqDimIdentidadeGenero, nuIdentificador and
     * dsDescricao as id, identificador and descricao respectively, in description order.
     */
    public DimensaoIdentidadeGeneroServiceImpl() {
        super(tbDimIdentidadeGenero, tbDimIdentidadeGenero.coSeqDimIdentidadeGenero,
                tbDimIdentidadeGenero.nuIdentificador, tbDimIdentidadeGenero.dsDescricao);
    }
}
