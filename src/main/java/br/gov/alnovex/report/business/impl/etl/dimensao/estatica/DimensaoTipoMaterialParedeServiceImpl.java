/*
 * Stateless EJB that gives DimensaoEstaticaServiceBase the tbDimTipoMaterialParede table and, in
 * this order, its coSeqDimTipoMaterialParede key, nuIdentificador and dsDescricao columns; beyond
 * this constructor it defines nothing, so every operation it offers is inherited from the base
 * class.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTipoMaterialParede.tbDimTipoMaterialParede;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoMaterialParedeService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTipoMaterialParedeServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoTipoMaterialParedeService {

    public DimensaoTipoMaterialParedeServiceImpl() {
        super(tbDimTipoMaterialParede, tbDimTipoMaterialParede.coSeqDimTipoMaterialParede,
                tbDimTipoMaterialParede.nuIdentificador, tbDimTipoMaterialParede.dsDescricao);
    }
}
