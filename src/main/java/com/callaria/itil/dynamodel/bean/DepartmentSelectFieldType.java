/*
 * Shows a department field as the department name found by the stored id. When no department
 * matches, the raw id string is shown instead.
 */
package com.callaria.itil.dynamodel.bean;

import com.callaria.common.util.TypeConvertUtil;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.DepartmentBean;

/**
 * 部门选择字段
 */
public class DepartmentSelectFieldType extends FieldDataType {
	
	/**
	 * @see com.callaria.itil.dynamodel.bean.FieldDataType#convertToDispValue(com.callaria.itil.dynamodel.bean.CustomField, java.lang.Object)
	 */
	public String convertToDispValue(CustomField field, Object value) {
		String val = TypeConvertUtil.convertValueToString(value);
		DepartmentBean dep = UserServiceProvider.getInstance().getUserFacade().getDepartmentById(val);
		if (dep == null) {
			return val;
		}
		return dep.getName();

	}
}
