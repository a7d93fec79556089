/*
 * Pages and searches tbDimSexo for DimensaoSexoService via the inherited loadPage.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimSexo.tbDimSexo;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoSexoService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoSexoServiceImpl extends DimensaoEstaticaServiceBase implements DimensaoSexoService {

    public DimensaoSexoServiceImpl() {
        // The base matches filters against nuIdentificador and search text against dsDescricao,
        // and returns coSeqDimSexo as id.
        super(tbDimSexo, tbDimSexo.coSeqDimSexo, tbDimSexo.nuIdentificador, tbDimSexo.dsDescricao);
    }
}
