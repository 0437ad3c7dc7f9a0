package com.callaria.component.bizcode.logic.filter;

import com.callaria.component.bizcode.bean.impl.BizCodeBean;

import java.util.List;

/**
 * Removes, in place, the codes a list handed out by the code manager must not show, then passes
 * the list on with chain.doFilter. Every bean of this type in the Spring context takes part, lowest
 * priority first.
 */
public interface BizCodeFilter {
	/**
	 * Must call chain.doFilter itself for later filters to run; returning without it ends the
	 * chain there.
	 */
	public void doFilter(BizCodeFilterChain chain, List<BizCodeBean> bizCodes);

	public int getPriority();
}
