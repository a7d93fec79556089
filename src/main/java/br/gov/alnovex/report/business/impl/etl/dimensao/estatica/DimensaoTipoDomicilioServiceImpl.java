/*
 * Stateless EJB that hands DimensaoEstaticaServiceBase the tbDimTipoDomicilio table with its
 * coSeqDimTipoDomicilio key, nuIdentificador and dsDescricao columns, in that order; it adds
 * nothing beyond this constructor, so every operation comes from the base class.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTipoDomicilio.tbDimTipoDomicilio;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoDomicilioService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTipoDomicilioServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoTipoDomicilioService {

    public DimensaoTipoDomicilioServiceImpl() {
        super(tbDimTipoDomicilio, tbDimTipoDomicilio.coSeqDimTipoDomicilio, tbDimTipoDomicilio.nuIdentificador,
                tbDimTipoDomicilio.dsDescricao);
    }
}
