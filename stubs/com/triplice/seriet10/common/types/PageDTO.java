package com.triplice.seriet10.common.types;

import java.util.List;

/**
 * Stand-in for the page type of the platform's common types: the rows of one page and the number
 * of rows of all pages.
 */
public class PageDTO<T> {

	private final List<T> results;
	private final long total;

	public PageDTO(List<T> results, long total) {
		this.results = results;
		this.total = total;
	}

	public List<T> getResults() {
		return results;
	}

	public long getTotal() {
		return total;
	}
}
