/*
 * Stateless EJB that hands DimensaoEstaticaServiceBase the tbDimTipoOrigemEnergiaEletrica table
 * with its coSeqDimTipoOrigemEnergiaEletrica key, nuIdentificador and dsDescricao columns, in that
 * order; it adds nothing beyond this constructor, so every operation it offers comes from the base
 * class.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTipoOrigemEnergiaEletrica.tbDimTipoOrigemEnergiaEletrica;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoOrigemEnergiaEletricaService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTipoOrigemEnergiaEletricaServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoTipoOrigemEnergiaEletricaService {

    public DimensaoTipoOrigemEnergiaEletricaServiceImpl() {
        super(tbDimTipoOrigemEnergiaEletrica, tbDimTipoOrigemEnergiaEletrica.coSeqDimTipoOrigemEnergiaEletrica,
                tbDimTipoOrigemEnergiaEletrica.nuIdentificador, tbDimTipoOrigemEnergiaEletrica.dsDescricao);
    }
}
