package com.callaria.component.bizcode.dao;

import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.itil.common.spring.dao.BaseEnityDao;

import java.util.List;

/**
 * Data access for biz_code; the key is ds_id.
 */
public interface BizCodeDao extends BaseEnityDao<BizCodeBean, String> {

	/**
	 * The code values (rows with a code) equal to the condition in each of its non-empty
	 * properties: id, business name, code, label and value.
	 */
	public List<BizCodeBean> getBizCodeProperiesNotEmpty(BizCodeBean cond);

	/**
	 * The code types (rows without a code), by business name and module when given.
	 */
	public List<BizCodeBean> getBizCodeTypes(BizCodeBean cond);
}
