/*
 * Lists the distinct vaccine manufacturer names found in the vaccination fact table, one page at a
 * time, with an optional text filter. loadPage hands an anonymous command to
 * SqlQueryCommandExecutor. The command's select() maps the projection into
 * DimensaoInFactSearchDto, and its query() builds the FROM, WHERE and GROUP BY.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.infactdinamica;

import br.gov.braretro.persistence.utils.QueryUtils;
import br.gov.alnovex.report.common.api.relatorios.DimensaoInFactSearchDto;
import br.gov.alnovex.report.common.api.relatorios.MDimensaoInFactSearchDto;
import br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatVacinacaoVacina;
import br.gov.bradebex.esus.sql.query.SQLContextNew;
import br.gov.bradebex.esus.sql.query.executor.SimpleSqlDslQueryCommand;
import br.gov.bradebex.esus.sql.query.executor.SqlQueryCommandExecutor;
import br.ufsc.bridge.data.domain.PageSpec;
import br.ufsc.bridge.querydsl.selection.Select;

import com.lantanor.util.StringUtils;
import com.querydsl.sql.SQLQuery;
import com.triplice.seriet10.common.types.PageDTO;

import javax.ejb.Stateless;
import javax.inject.Inject;

@Stateless
public class DimensaoVacinacaoFabricanteServiceImpl {

	@Inject
	SQLContextNew sqlContext;

	/**
	 * A null or blank query means no filter. pageIndex and pageLength go unchanged into the
	 * PageSpec, and query is also handed to the executor as the command's parameter.
	 */
	public PageDTO<DimensaoInFactSearchDto> loadPage(final String query,
			int pageIndex, int pageLength) {
		return new SqlQueryCommandExecutor(sqlContext).executeQueryPaging(
				new SimpleSqlDslQueryCommand<String, DimensaoInFactSearchDto>() {

					@Override
					public Select<DimensaoInFactSearchDto> select() {
						Select<DimensaoInFactSearchDto> select = new Select<DimensaoInFactSearchDto>(
								DimensaoInFactSearchDto.class);

						// The manufacturer name fills the DTO's descricao property, so each row
						// carries only that text.
						select.as(
								QTbFatVacinacaoVacina.tbFatVacinacaoVacina.noFabricante,
								MDimensaoInFactSearchDto.meta.descricao);

						return select;
					}

					@Override
					public void query(SQLQuery<DimensaoInFactSearchDto> sqlQuery) {
						sqlQuery.from(QTbFatVacinacaoVacina.tbFatVacinacaoVacina);
						// The column is lowercased before matching, and
						// QueryUtils.likeRemoveDiacritics turns the search text into the LIKE
						// pattern, so the match rules depend on how that helper prepares it.
						if (StringUtils.isNotBlank(query)) {
							sqlQuery.where(QTbFatVacinacaoVacina.tbFatVacinacaoVacina.noFabricante
									.toLowerCase().like(
											QueryUtils.likeRemoveDiacritics(query)));
						}
						// Grouping on the selected column folds duplicates, so 500 doses from two
						// manufacturers give two rows.
						sqlQuery.groupBy(QTbFatVacinacaoVacina.tbFatVacinacaoVacina.noFabricante);
					}

				}, new PageSpec(pageIndex, pageLength, null), query);
	}
}
