/*
 * Stateless EJB that points DimensaoEstaticaServiceBase at tbDimTipoImovel, passing the table, its
 * coSeqDimTipoImovel key, its nuIdentificador and its dsDescricao column in that order; it has no
 * other code, so all behaviour is inherited.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbDimTipoImovel.tbDimTipoImovel;

import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoImovelService;

import javax.ejb.Stateless;

@Stateless
public class DimensaoTipoImovelServiceImpl extends DimensaoEstaticaServiceBase implements DimensaoTipoImovelService {

    public DimensaoTipoImovelServiceImpl() {
        super(tbDimTipoImovel, tbDimTipoImovel.coSeqDimTipoImovel, tbDimTipoImovel.nuIdentificador,
                tbDimTipoImovel.dsDescricao);
    }
}
