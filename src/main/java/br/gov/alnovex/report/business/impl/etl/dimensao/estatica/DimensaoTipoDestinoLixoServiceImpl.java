/*
 * Stateless EJB that points DimensaoEstaticaServiceBase at tbDimTipoDestinoLixo, passing the
 * table, its coSeqDimTipoDestinoLixo key, its nuIdentificador and its dsDescricao column in that
 * order; it has no code beyond this constructor, so all behaviour is inherited.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTipoDestinoLixo.tbDimTipoDestinoLixo;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoDestinoLixoService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTipoDestinoLixoServiceImpl extends DimensaoEstaticaServiceBase
        implements DimensaoTipoDestinoLixoService {

    public DimensaoTipoDestinoLixoServiceImpl() {
        super(tbDimTipoDestinoLixo, tbDimTipoDestinoLixo.coSeqDimTipoDestinoLixo, tbDimTipoDestinoLixo.nuIdentificador,
                tbDimTipoDestinoLixo.dsDescricao);
    }
}
