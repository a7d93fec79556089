/*
 * Stateless EJB that gives DimensaoEstaticaServiceBase the tbDimTipoEndereco table and, in this
 * order, its coSeqDimTipoEndereco key, nuIdentificador and dsDescricao columns; beyond this
 * constructor it defines nothing, so behaviour is inherited.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTipoEndereco.tbDimTipoEndereco;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoEnderecoService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTipoEnderecoServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoTipoEnderecoService {

    public DimensaoTipoEnderecoServiceImpl() {
        super(tbDimTipoEndereco, tbDimTipoEndereco.coSeqDimTipoEndereco, tbDimTipoEndereco.nuIdentificador,
                tbDimTipoEndereco.dsDescricao);
    }
}
