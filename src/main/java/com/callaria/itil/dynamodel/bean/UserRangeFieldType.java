/*
 * Shows a range value stored as "id@kind": kind "1" resolves the id to a department name, kind "2"
 * to a user group name, and any other kind shows a fixed label. Values without a kind part, or ids
 * with no match, show as null.
 */
package com.callaria.itil.dynamodel.bean;

import com.callaria.common.util.TextUtil;
import com.callaria.common.util.TypeConvertUtil;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.DepartmentBean;
import com.callaria.coss.user.acm.entity.UserGroupBean;

import org.apache.commons.lang.StringUtils;

/**
 * 工单,ci等选择权限的类型
 */
public class UserRangeFieldType extends FieldDataType {
	@Override
	public String convertToDispValue(CustomField field, Object value) {
		String val = TypeConvertUtil.convertValueToString(value);
		// The value must look like "id@kind"; without the "@" part nothing is shown.
		String[] vals = val == null ? null : TextUtil.split(val, "@");
		if (vals == null || vals.length < 2)
			return null;
		// For example, "D01@1" shows department D01's name, "G7@2" shows group G7's name, and
		// "x@3" shows the fixed label.
		if (StringUtils.equals("1", vals[1])) {
			DepartmentBean dep = UserServiceProvider.getInstance().getUserFacade().getDepartmentById(vals[0]);
			if (dep == null)
				return null;
			return dep.getName();
		} else if (StringUtils.equals("2", vals[1])) {
			UserGroupBean userGroup = UserServiceProvider.getInstance().getUserFacade().getUserGroupByGroupId(vals[0]);
			if (userGroup == null)
				return null;
			return userGroup.getName();
		}
		return "自助服务台";
	}
}
