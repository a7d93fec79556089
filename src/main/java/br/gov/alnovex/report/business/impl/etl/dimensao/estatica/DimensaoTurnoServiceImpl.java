/*
 * Stateless EJB that hands DimensaoEstaticaServiceBase the tbDimTurno table with its coSeqDimTurno
 * key, nuIdentificador and dsDescricao columns, in that order; all behaviour is inherited.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTurno.tbDimTurno;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTurnoService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTurnoServiceImpl extends DimensaoEstaticaServiceBase implements DimensaoTurnoService {

    public DimensaoTurnoServiceImpl() {
        super(tbDimTurno, tbDimTurno.coSeqDimTurno, tbDimTurno.nuIdentificador, tbDimTurno.dsDescricao);
    }
}
