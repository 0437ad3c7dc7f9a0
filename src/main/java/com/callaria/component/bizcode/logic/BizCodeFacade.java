package com.callaria.component.bizcode.logic;

import com.callaria.component.bizcode.bean.BizCode;
import com.callaria.component.bizcode.bean.impl.BizCodeBean;

import java.util.List;

/**
 * The code values as the business modules use them. Lists are filtered and carry full labels.
 */
public interface BizCodeFacade {

	/**
	 * The top-level values of a code type.
	 */
	public List<BizCodeBean> getBizCodes(String businessName);

	/**
	 * A value by its id, with its full label; null when there is none.
	 */
	public BizCode getBizCode(String id);

	/**
	 * The values equal to the condition in each of its non-empty properties.
	 */
	public List<BizCodeBean> getMatchedBizCodes(BizCodeBean cond);

	/**
	 * The value given by the condition's code with all its descendants, or every value of the
	 * type when the condition has no code.
	 */
	public List<BizCodeBean> getAllChildsBizCodes(BizCodeBean cond);

	/**
	 * Goes straight to the code manager, which tells the callbacks and rebuilds the type cache
	 * when the bean has no code.
	 */
	public void updateBizCode(BizCodeBean bizCode);

	/**
	 * Deletes the value with its descendants.
	 */
	public void deleteBizCode(String id);
}
