/*
 * Stateless EJB that hands DimensaoEstaticaServiceBase the tbDimTipoSaidaCadastro table with its
 * coSeqDimTipoSaidaCadastro key, nuIdentificador and dsDescricao columns, in that order; it adds
 * nothing beyond this constructor, so every operation it offers comes from the base class.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTipoSaidaCadastro.tbDimTipoSaidaCadastro;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoSaidaCadastroService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTipoSaidaCadastroServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoTipoSaidaCadastroService {

    public DimensaoTipoSaidaCadastroServiceImpl() {
        super(tbDimTipoSaidaCadastro, tbDimTipoSaidaCadastro.coSeqDimTipoSaidaCadastro,
                tbDimTipoSaidaCadastro.nuIdentificador, tbDimTipoSaidaCadastro.dsDescricao);
    }
}
