/*
 * Stateless DimensaoTipoAbastecimentoAguaService that reuses the shared paged query of
 * DimensaoEstaticaServiceBase over tbDimTipoAbastecimentoAgua.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTipoAbastecimentoAgua.tbDimTipoAbastecimentoAgua;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoAbastecimentoAguaService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTipoAbastecimentoAguaServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoTipoAbastecimentoAguaService {

    public DimensaoTipoAbastecimentoAguaServiceImpl() {
        // A non-blank query narrows rows by LIKE on the lowercased dsDescricao, and a non-empty
        // filter list narrows them further to those nuIdentificador values.
        super(tbDimTipoAbastecimentoAgua, tbDimTipoAbastecimentoAgua.coSeqDimTipoAbastecimentoAgua,
                tbDimTipoAbastecimentoAgua.nuIdentificador, tbDimTipoAbastecimentoAgua.dsDescricao);
    }
}
