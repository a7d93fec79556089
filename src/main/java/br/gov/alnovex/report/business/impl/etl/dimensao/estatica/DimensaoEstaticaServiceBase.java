/*
 * Each static-dimension service passes its table and three columns to the constructor and inherits
 * loadPage. A call builds a paged query through SqlQueryCommandExecutor: select maps the key,
 * identifier and description columns onto DimensaoSearchDto, and query adds the table and the
 * optional conditions. The PageSpec sets the page index, the page length and ascending description
 * order.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import br.gov.alnovex.report.common.api.relatorios.DimensaoSearchDto;
import br.gov.braretro.persistence.utils.QueryUtils;
import br.gov.bradebex.esus.sql.query.SQLContextNew;
import br.gov.bradebex.esus.sql.query.executor.SimpleSqlDslQueryCommand;
import br.gov.bradebex.esus.sql.query.executor.SqlQueryCommandExecutor;
import br.ufsc.bridge.data.domain.PageSpec;
import br.ufsc.bridge.querydsl.selection.Select;

import com.lantanor.util.StringUtils;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;
import com.querydsl.sql.RelationalPath;
import com.querydsl.sql.SQLQuery;
import com.triplice.seriet10.common.types.PageDTO;

import java.util.List;

import javax.inject.Inject;

/**
 * The lookup of a static dimension over its own table: the page of rows whose description matches
 * the query (a blank query matches all) and, when there are filters, whose identifier is one of
 * them, ordered by description.
 */
public abstract class DimensaoEstaticaServiceBase {

    @Inject
    SQLContextNew sqlContext;

    /**
     * Set once per subclass: tabela is the dimension table and chave its key, returned as the
     * DTO's id.
     */
    private final RelationalPath<?> tabela;

    private final NumberPath<Long> chave;

    private final StringPath identificador;

    private final StringPath descricao;

    protected DimensaoEstaticaServiceBase(RelationalPath<?> tabela, NumberPath<Long> chave, StringPath identificador,
                                          StringPath descricao) {
        this.tabela = tabela;
        this.chave = chave;
        this.identificador = identificador;
        this.descricao = descricao;
    }

    public PageDTO<DimensaoSearchDto> loadPage(final String query, int pageIndex, int pageLength,
                                               final List<String> filters) {
        return new SqlQueryCommandExecutor(sqlContext).executeQueryPaging(
                new SimpleSqlDslQueryCommand<String, DimensaoSearchDto>() {

                    @Override
                    public Select<DimensaoSearchDto> select() {
                        // Each alias names the DimensaoSearchDto property that the column fills.
                        Select<DimensaoSearchDto> select = new Select<DimensaoSearchDto>(DimensaoSearchDto.class);
                        select.as(chave, "id");
                        select.as(identificador, "identificador");
                        select.as(descricao, "descricao");
                        return select;
                    }

                    @Override
                    public void query(SQLQuery<DimensaoSearchDto> sqlQuery) {
                        sqlQuery.from(tabela);
                        // A blank or null query adds no text condition, so every row qualifies.
                        // Otherwise the lowercased description is matched with LIKE against the
                        // pattern likeRemoveDiacritics builds from the query.
                        if (StringUtils.isNotBlank(query)) {
                            sqlQuery.where(descricao.toLowerCase().like(QueryUtils.likeRemoveDiacritics(query)));
                        }
                        // Both where calls are joined with AND. For example, filters ["1", "2"]
                        // keep only rows whose identifier is 1 or 2, and a null or empty list
                        // keeps all rows.
                        if (filters != null && !filters.isEmpty()) {
                            sqlQuery.where(identificador.in(filters));
                        }
                    }

                }, new PageSpec(pageIndex, pageLength, descricao.asc()), query);
    }
}
