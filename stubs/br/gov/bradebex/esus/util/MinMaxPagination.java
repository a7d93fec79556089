package br.gov.bradebex.esus.util;

/**
 * Stand-in for the outside id-range pagination: the ids from min to max, in pages of pageSize ids.
 * A null bound means there is nothing to page.
 */
public class MinMaxPagination {

	private final Long min;
	private final Long max;
	private final Integer pageSize;

	public MinMaxPagination(Long min, Long max, Integer pageSize) {
		this.min = min;
		this.max = max;
		this.pageSize = pageSize;
	}

	public Long getMin() {
		return min;
	}

	public Long getMax() {
		return max;
	}

	public Integer getPageSize() {
		return pageSize;
	}
}
