/*
 * Pairs an engine CaseInfo, fixed at construction, with the starter's display name. The name is
 * set separately and stays null until then.
 */
package com.callaria.coss.workflow.console.entity;

import net.joinwork.bpm.engine.wapi.CaseInfo;

/**
 * 流程实例列表的一行：引擎的流程实例信息，加上申请人的名称。
 */
public class CaseInfoBean {
	private String startUserName; // 申请人名称

	private CaseInfo caseInfo;

	public CaseInfoBean(CaseInfo caseInfo) {
		this.caseInfo = caseInfo;
	}

	public String getStartUserName() {
		return startUserName;
	}

	public void setStartUserName(String startUserName) {
		this.startUserName = startUserName;
	}

	public CaseInfo getCaseInfo() {
		return caseInfo;
	}
}
