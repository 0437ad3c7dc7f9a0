/*
 * iBatis implementation of BizCodeDao: the two finder methods run the selectByProperties and
 * selectTypes statements with the condition bean as their parameter, and the other entity
 * operations are inherited from IbatisDaoSupport.
 */
package com.callaria.component.bizcode.dao.ibatis;

import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.component.bizcode.dao.BizCodeDao;
import com.callaria.itil.common.spring.dao.IbatisDaoSupport;

import java.util.List;

public class IbatisBizCodeDao extends IbatisDaoSupport<BizCodeBean, String> implements BizCodeDao {

	@Override
	public String getNameSpace() {
		// Joined directly to statement ids, so the trailing dot is required: "bizcode." +
		// "selectTypes" gives "bizcode.selectTypes".
		return "bizcode.";
	}

	@SuppressWarnings("unchecked")
	public List<BizCodeBean> getBizCodeProperiesNotEmpty(BizCodeBean cond) {
		return getSqlMapClientTemplate().queryForList(getNameSpace() + "selectByProperties", cond);
	}

	@SuppressWarnings("unchecked")
	public List<BizCodeBean> getBizCodeTypes(BizCodeBean cond) {
		return getSqlMapClientTemplate().queryForList(getNameSpace() + "selectTypes", cond);
	}
}
