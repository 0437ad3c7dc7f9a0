/*
 * Drops, in place, every business code the current user may not view, then passes the shortened
 * list down the chain.
 */
package com.callaria.coss.user.acm.logic;

import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.component.bizcode.logic.filter.BizCodeFilter;
import com.callaria.component.bizcode.logic.filter.BizCodeFilterChain;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.AppContextMgr;

import java.util.Iterator;
import java.util.List;

public class ResPermBasedBizCodeFilter implements BizCodeFilter {
	private int priority;

	public void doFilter(BizCodeFilterChain chain, List<BizCodeBean> bizCodes) {
		Iterator<BizCodeBean> it = bizCodes.iterator();
		while (it.hasNext()) {
			if (!hasPermissionOf(it.next()))
				it.remove();
		}
		chain.doFilter(bizCodes);
	}

	private boolean hasPermissionOf(BizCodeBean bizCode) {
		UserBean user = AppContextMgr.getCurrentUser();
		String resClassId = BizCodeResourceClassMapping.getInstance()
				.getResClassIdByBizCode(bizCode.getBusinessName());
		// A code is kept when its business name maps to no resource class or no current user is
		// set. Otherwise the user's "view" permission on the code id decides.
		if (resClassId == null || user == null)
			return true;
		return user.checkResourcePermission(bizCode.getId(), resClassId, "view");
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
