/*
 * Stateless EJB that gives DimensaoEstaticaServiceBase the tbDimTipoConsulta table and, in this
 * order, its coSeqDimTipoConsulta key, nuIdentificador and dsDescricao columns; beyond this
 * constructor it defines nothing, so behaviour is inherited.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTipoConsulta.tbDimTipoConsulta;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoConsultaService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTipoConsultaServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoTipoConsultaService {

    public DimensaoTipoConsultaServiceImpl() {
        super(tbDimTipoConsulta, tbDimTipoConsulta.coSeqDimTipoConsulta, tbDimTipoConsulta.nuIdentificador,
                tbDimTipoConsulta.dsDescricao);
    }
}
