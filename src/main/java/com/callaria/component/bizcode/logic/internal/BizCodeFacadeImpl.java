/*
 * Answers the business-facing code calls by passing each one to BizCodeMgrFacade, which must be
 * set before any call. getBizCodes and deleteBizCode first wrap their string argument in a fresh
 * BizCodeBean, because the manager takes beans as conditions.
 */
package com.callaria.component.bizcode.logic.internal;

import com.callaria.component.bizcode.bean.BizCode;
import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.component.bizcode.logic.BizCodeFacade;

import java.util.List;

/**
 * The business view of the codes, over the code manager.
 */
public class BizCodeFacadeImpl implements BizCodeFacade {
	private BizCodeMgrFacade bizCodeMgrFacade;

	public void setBizCodeMgrFacade(BizCodeMgrFacade bizCodeMgrFacade) {
		this.bizCodeMgrFacade = bizCodeMgrFacade;
	}

	public List<BizCodeBean> getBizCodes(String businessName) {
		// A bean with only the business name set has no code, so the manager returns the values
		// one level below the empty prefix. Those are the two-character, top-level codes.
		BizCodeBean type = new BizCodeBean();
		type.setDsBusinessName(businessName);
		return bizCodeMgrFacade.getNextChildsBizCodes(type);
	}

	public BizCode getBizCode(String id) {
		// A null business name leaves the load unrestricted by type.
		return bizCodeMgrFacade.loadBizCode(id, null);
	}

	public List<BizCodeBean> getMatchedBizCodes(BizCodeBean cond) {
		return bizCodeMgrFacade.getMatchedBizCodes(cond);
	}

	public List<BizCodeBean> getAllChildsBizCodes(BizCodeBean cond) {
		return bizCodeMgrFacade.getAllChildsBizCodes(cond);
	}

	public void updateBizCode(BizCodeBean bizCode) {
		bizCodeMgrFacade.updateBizCode(bizCode);
	}

	public void deleteBizCode(String id) {
		BizCodeBean code = new BizCodeBean();
		// Only the id is needed, because the manager reads the stored row to find the code and
		// business name whose subtree it deletes.
		code.setDsId(id);
		bizCodeMgrFacade.deleteBizCode(code);
	}
}
