/*
 * Stateless EJB that binds DimensaoEstaticaServiceBase to tbDimTipoLogradouro, passing the table,
 * then its coSeqDimTipoLogradouro key, nuIdentificador and dsDescricao columns in that order; this
 * constructor is its only code, so all behaviour is inherited.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTipoLogradouro.tbDimTipoLogradouro;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoLogradouroService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTipoLogradouroServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoTipoLogradouroService {

    public DimensaoTipoLogradouroServiceImpl() {
        super(tbDimTipoLogradouro, tbDimTipoLogradouro.coSeqDimTipoLogradouro, tbDimTipoLogradouro.nuIdentificador,
                tbDimTipoLogradouro.dsDescricao);
    }
}
