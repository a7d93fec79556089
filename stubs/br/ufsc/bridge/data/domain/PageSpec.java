package br.ufsc.bridge.data.domain;

import com.querydsl.core.types.OrderSpecifier;

/**
 * Stand-in for the page request of the data library: the page index (from 0), the page length and
 * the order of the rows (none when null).
 */
public class PageSpec {

	private final int pageIndex;
	private final int pageLength;
	private final OrderSpecifier<?> order;

	public PageSpec(int pageIndex, int pageLength, OrderSpecifier<?> order) {
		this.pageIndex = pageIndex;
		this.pageLength = pageLength;
		this.order = order;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageLength() {
		return pageLength;
	}

	public OrderSpecifier<?> getOrder() {
		return order;
	}
}
