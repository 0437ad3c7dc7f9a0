/*
 * Lists change requests with 1-based paging, defaulting the search to the last month, and builds
 * the paging control's markup.
 */
package com.callaria.itil.change.view.action;

import com.callaria.component.pagination.DefaultPagedList;
import com.callaria.itil.change.logic.bizbean.ChangeRfcBo;
import com.callaria.itil.common.util.PageInfoUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 变更查询无需登录
 */
public class SearchRfcAnonymityAction extends BaseChangeAction {

	private List rfcResultList;
	// 分页控件
	private String pagingInfo;
	private int pageSize = 20;
	private int curPage = 0;

	// 查询变更单列表
	@Override
	public String execute() {
		// Turns the 1-based page from the request into the pager's 0-based index: 3 becomes 2,
		// while 0 stays 0.
		if (curPage > 0)
			curPage--;

		getPage().setCurPage(curPage);

		ChangeRfcBo changeRfcBo = (ChangeRfcBo) rfc;
		// With no date bounds given, the start is set to midnight one month back, so a call at
		// 14:30 on the 15th searches from the previous month's 15th at 00:00:00. The milliseconds
		// are left as they are.
		if (changeRfcBo.getRequestTime() == null
				&& changeRfcBo.getRequestTime_end() == null) {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MONTH, -1);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			rfc.setRequestTime(cal.getTime());
		}
		Map map = new HashMap();
		map.put("rfc", rfc);
		map.put("rls", release);

		rfcResultList = changeFacade.searchRfc(map, getPage());
		// 加入当前行为者
		int count = rfcResultList.size();
		for (int i = 0; i < count; i++) {
			ChangeRfcBo rfcBo = (ChangeRfcBo) rfcResultList.get(i);
			rfcBo.setCurActors(changeFacade.getCurActors("1", rfcBo.getId()));
			// Replaces each row's requester id with the user's name and its category code with the
			// code's full label, for display.
			rfcBo.setRequester(userFacade.getUserById(rfcBo.getRequester())
					.getName());
			rfcBo.setChangeCategory(codeFacade.getBizCode(
					rfcBo.getChangeCategory()).getFullLabel());
		}

		// 设置分页控件显示控制符
		DefaultPagedList pageList = (DefaultPagedList) rfcResultList;
		pagingInfo = PageInfoUtil.getPagingInfo(pageList,
				"rfcAnonymity_gotoPage");
		return SUCCESS;
	}

	@Override
	public boolean hasPermission() {
		return true;
	}

	public List getRfcResultList() {
		return rfcResultList;
	}

	public void setRfcResultList(List rfcResultList) {
		this.rfcResultList = rfcResultList;
	}

	public String getPagingInfo() {
		return pagingInfo;
	}

	public void setPagingInfo(String pagingInfo) {
		this.pagingInfo = pagingInfo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}
}
