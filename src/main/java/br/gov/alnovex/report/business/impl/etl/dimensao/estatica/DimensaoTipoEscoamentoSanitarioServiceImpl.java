/*
 * Stateless EJB that points DimensaoEstaticaServiceBase at tbDimTipoEscoamentoSanitario, passing
 * the table, its coSeqDimTipoEscoamentoSanitario key, its nuIdentificador and its dsDescricao
 * column in that order; it has no code beyond this constructor, so every operation it offers comes
 * from the base class.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTipoEscoamentoSanitario.tbDimTipoEscoamentoSanitario;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoEscoamentoSanitarioService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTipoEscoamentoSanitarioServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoTipoEscoamentoSanitarioService {

    public DimensaoTipoEscoamentoSanitarioServiceImpl() {
        super(tbDimTipoEscoamentoSanitario, tbDimTipoEscoamentoSanitario.coSeqDimTipoEscoamentoSanitario,
                tbDimTipoEscoamentoSanitario.nuIdentificador, tbDimTipoEscoamentoSanitario.dsDescricao);
    }
}
