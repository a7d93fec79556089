/*
 * Removes duplicate household registration fact rows, meaning rows that share an origin UUID and a
 * time dimension key, and keeps the one with the largest sequence id in each group. It also
 * deletes the rows in the two family tables that point at the removed ids. The paged processor
 * first calls pages to get the key values in which duplicates exist. It then calls process once
 * per key, and process scans only the time keys in that key's block of 100.
 */
package br.gov.alnovex.report.business.impl.etl.transform;

import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatCadDomFamilia.tbFatCadDomFamilia;
import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatCadDomiciliar.tbFatCadDomiciliar;
import static br.gov.bradebex.esus.persistence.querydslsql.meta.q4.QTbFatFamilia.tbFatFamilia;

import br.gov.alnovex.report.business.impl.etl.context.ReportEtlChannelContext;
import br.gov.alnovex.report.business.impl.etl.core.CollectionPagedProcessor;
import br.gov.bradebex.esus.sql.query.SQLContextNew;

import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.NumberExpression;
import com.querydsl.core.types.dsl.NumberTemplate;
import com.querydsl.core.types.dsl.SimplePath;
import com.querydsl.sql.SQLQuery;

import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

/**
 * Classe CalculaFichasValidasCadastrosDomiciliar responsável por retirar as
 * fichas duplicadas, ou seja, as fichas que possuem o mesmo "nu_uuid_ficha_origem",
 * distintos "co_seq_fat_cad_domiciliar" e estão no mesmo mês de referência.
 * Mantém apenas a ficha com o maior "co_seq_fat_cad_domiciliar".
 */
@Component
public class CalculaFichasValidasCadastrosDomiciliar implements CollectionPagedProcessor<Long>{

	/**
	 * The one SQL entry point; pages and process both build their queries and deletes through it.
	 */
	@Inject
	private SQLContextNew sqlContext;


	/**
	 * Returns each distinct quotient of a duplicated time key by 100, in ascending order, where
	 * the database truncates integer division. For example, duplicates at keys 12345 and 12399
	 * both yield the page 123.
	 */
	@Override
	public List<Long> pages(ReportEtlChannelContext context) {
		// The derived table keeps only the (origin UUID, time key) pairs that occur more than
		// once. Pages with no duplicates are therefore never produced.
		SQLQuery<Tuple> subQuery = sqlContext.subQuery().from(tbFatCadDomiciliar)
				.groupBy(tbFatCadDomiciliar.nuUuidFichaOrigem, tbFatCadDomiciliar.coDimTempo)
				.having(tbFatCadDomiciliar.count().gt(1))
				.select(tbFatCadDomiciliar.nuUuidFichaOrigem, tbFatCadDomiciliar.coDimTempo.as("mes"));

		// The alias "sub" names the derived table; the column path "mes" must match the alias
		// given to coDimTempo in the subquery.
		SimplePath<Void> P_SUB = Expressions.path(Void.class, "sub");
		NumberExpression<Long> P_SUB_MES = Expressions.numberPath(Long.class, P_SUB, "mes");
		// A literal 100 spliced into the SQL as a number, used as the divisor for every expression
		// below.
		NumberTemplate template = Expressions.numberTemplate(Integer.class, "100");

		// Grouping by the quotient leaves one row per page key, however many duplicate groups fall
		// in it.
		return sqlContext.newQuery().from(subQuery, P_SUB)
				.groupBy(P_SUB_MES.divide(template))
				.orderBy(P_SUB_MES.divide(template).asc())
				.select(P_SUB_MES.divide(template).longValue())
				.fetch();
	}

	/**
	 * Takes a page key from pages and always returns true. With value 123, it scans coDimTempo
	 * from 12300 up to, but not including, 12400.
	 */
	@Override
	public boolean process(ReportEtlChannelContext context, Long value) {
		// Repeats the duplicate grouping inside the range and also returns the largest sequence id
		// of each group, which is the row to keep.
		List<Tuple> tuples = sqlContext.newQuery().from(tbFatCadDomiciliar)
				.where(
						tbFatCadDomiciliar.coDimTempo.goe(value * 100),
						tbFatCadDomiciliar.coDimTempo.lt((value + 1) * 100)
				)
				.groupBy(tbFatCadDomiciliar.nuUuidFichaOrigem, tbFatCadDomiciliar.coDimTempo)
				.having(tbFatCadDomiciliar.count().gt(1))
				.select(tbFatCadDomiciliar.nuUuidFichaOrigem, tbFatCadDomiciliar.coDimTempo, tbFatCadDomiciliar.coSeqFatCadDomiciliar.max())
				.fetch();

		// Each group is handled on its own, so a failure partway through leaves the earlier groups
		// already deleted.
		for (Tuple tuple : tuples) {
			Long coSeq = tuple.get(tbFatCadDomiciliar.coSeqFatCadDomiciliar.max());
			String uuIdOrigem = tuple.get(tbFatCadDomiciliar.nuUuidFichaOrigem);
			Long coDimTempo = tuple.get(tbFatCadDomiciliar.coDimTempo);

			// Collects every other sequence id in the same UUID and time key. These ids are
			// gathered before any delete runs, so the same list drives all three deletes below.
			List<Long> coSeqFatCadDomiciliars = sqlContext.newQuery().from(tbFatCadDomiciliar)
					.where(
							tbFatCadDomiciliar.nuUuidFichaOrigem.eq(uuIdOrigem),
							tbFatCadDomiciliar.coDimTempo.eq(coDimTempo),
							tbFatCadDomiciliar.coSeqFatCadDomiciliar.ne(coSeq)
					)
					.select(tbFatCadDomiciliar.coSeqFatCadDomiciliar)
					.fetch();

			// Deletes the collected duplicate fact rows, leaving only the row with the maximum id
			// for that group.
			sqlContext.delete(tbFatCadDomiciliar)
				.where(tbFatCadDomiciliar.coSeqFatCadDomiciliar.in(coSeqFatCadDomiciliars))
				.execute();

			// Deletes the link rows between households and families whose household id is one of
			// the removed duplicates.
			sqlContext.delete(tbFatCadDomFamilia)
				.where(tbFatCadDomFamilia.coFatCadDomiciliar.in(coSeqFatCadDomiciliars))
				.execute();

			// So are the family-validity rows written for them by the extraction, so no family
			// stays open on a deleted household record.
			sqlContext.delete(tbFatFamilia)
				.where(tbFatFamilia.coFatCadDomiciliar.in(coSeqFatCadDomiciliars))
				.execute();
		}

		return true;
	}

}
