package br.gov.bradebex.esus.sql.q4;

import com.querydsl.core.types.Path;
import com.querydsl.sql.ColumnMetadata;
import com.querydsl.sql.RelationalPath;

/**
 * Stand-in for the sequence lookup of the outside persistence library: a key column's sequence is
 * the one PostgreSQL makes for a BIGSERIAL column, {@code <table>_<column>_seq}.
 */
public final class TableColumnSequences {

	private TableColumnSequences() {
	}

	public static String sequenceOfColumn(Path<?> column) {
		RelationalPath<?> table = (RelationalPath<?>) column.getMetadata().getParent();
		return table.getTableName() + "_" + ColumnMetadata.getName(column) + "_seq";
	}
}
