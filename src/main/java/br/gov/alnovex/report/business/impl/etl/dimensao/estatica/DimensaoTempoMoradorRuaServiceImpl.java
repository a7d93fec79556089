/*
 * Lets DimensaoTempoMoradorRuaService page through tbDimTempoMoradorRua, searched by description
 * and filtered by identifier, using DimensaoEstaticaServiceBase.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTempoMoradorRua.tbDimTempoMoradorRua;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTempoMoradorRuaService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTempoMoradorRuaServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoTempoMoradorRuaService {

    /**
     * Column order matters: the base treats the second path as the key, the third as the
     * identifier and the fourth as the description.
     */
    public DimensaoTempoMoradorRuaServiceImpl() {
        super(tbDimTempoMoradorRua, tbDimTempoMoradorRua.coSeqDimTempoMoradorRua, tbDimTempoMoradorRua.nuIdentificador,
                tbDimTempoMoradorRua.dsDescricao);
    }
}
