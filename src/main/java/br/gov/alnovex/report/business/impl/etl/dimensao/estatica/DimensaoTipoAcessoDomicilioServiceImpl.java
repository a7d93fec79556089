/*
 * Gives DimensaoTipoAcessoDomicilioService a paged, searchable listing of tbDimTipoAcessoDomicilio
 * through the inherited loadPage.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTipoAcessoDomicilio.tbDimTipoAcessoDomicilio;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoAcessoDomicilioService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTipoAcessoDomicilioServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoTipoAcessoDomicilioService {

    /**
     * Results carry coSeqDimTipoAcessoDomicilio as id and are sorted by dsDescricao, and filters
     * are compared exactly with nuIdentificador.
     */
    public DimensaoTipoAcessoDomicilioServiceImpl() {
        super(tbDimTipoAcessoDomicilio, tbDimTipoAcessoDomicilio.coSeqDimTipoAcessoDomicilio,
                tbDimTipoAcessoDomicilio.nuIdentificador, tbDimTipoAcessoDomicilio.dsDescricao);
    }
}
