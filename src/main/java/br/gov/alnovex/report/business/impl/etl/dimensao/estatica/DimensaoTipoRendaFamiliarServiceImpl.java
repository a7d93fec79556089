/*
 * Stateless EJB that points DimensaoEstaticaServiceBase at tbDimTipoRendaFamiliar, passing the
 * table, its coSeqDimTipoRendaFamiliar key, its nuIdentificador and its dsDescricao column in that
 * order; it has no code beyond this constructor, so every operation comes from the base class.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTipoRendaFamiliar.tbDimTipoRendaFamiliar;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoRendaFamiliarService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTipoRendaFamiliarServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoTipoRendaFamiliarService {

    public DimensaoTipoRendaFamiliarServiceImpl() {
        super(tbDimTipoRendaFamiliar, tbDimTipoRendaFamiliar.coSeqDimTipoRendaFamiliar,
                tbDimTipoRendaFamiliar.nuIdentificador, tbDimTipoRendaFamiliar.dsDescricao);
    }
}
