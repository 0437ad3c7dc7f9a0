package com.callaria.component.bizcode.logic.filter;

import com.callaria.component.bizcode.bean.impl.BizCodeBean;

import java.util.Iterator;
import java.util.List;

/**
 * Runs the filters one after the other: each filter continues the chain itself.
 */
public class BizCodeFilterChain {
	/**
	 * Single use: the iterator is consumed as filters run, so a new chain is needed for each list.
	 */
	private final Iterator<BizCodeFilter> filters;

	public BizCodeFilterChain(List<BizCodeFilter> filters) {
		this.filters = filters.iterator();
	}

	public void doFilter(List<BizCodeBean> bizCodes) {
		if (filters.hasNext())
			filters.next().doFilter(this, bizCodes);
	}
}
