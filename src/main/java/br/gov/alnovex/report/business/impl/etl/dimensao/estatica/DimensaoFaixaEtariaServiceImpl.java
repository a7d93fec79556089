/*
 * Serves the paged search over tbDimFaixaEtaria for DimensaoFaixaEtariaService by inheriting
 * loadPage.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimFaixaEtaria.tbDimFaixaEtaria;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoFaixaEtariaService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoFaixaEtariaServiceImpl extends DimensaoEstaticaServiceBase implements DimensaoFaixaEtariaService {

    public DimensaoFaixaEtariaServiceImpl() {
        // Rows are ordered by dsDescricao ascending and return coSeqDimFaixaEtaria as id and
        // nuIdentificador as identificador.
        super(tbDimFaixaEtaria, tbDimFaixaEtaria.coSeqDimFaixaEtaria, tbDimFaixaEtaria.nuIdentificador,
                tbDimFaixaEtaria.dsDescricao);
    }
}
