/*
 * Shows a user field as user names. A comma-separated list of ids is mapped id by id, keeping the
 * id where no user matches, then joined again with commas. A single id shows the user's name, or
 * an empty string when no user matches.
 */
package com.callaria.itil.dynamodel.bean;

import com.callaria.common.util.TypeConvertUtil;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;

import org.apache.commons.lang.StringUtils;

/**
 * 用户选择字段
 */
public class UserSelectFieldType extends FieldDataType {
    /**
     * @see com.callaria.itil.dynamodel.bean.FieldDataType#convertToDispValue(com.callaria.itil.dynamodel.bean.CustomField, java.lang.Object)
     */
    public String convertToDispValue(CustomField field, Object value) {
        String val = TypeConvertUtil.convertValueToString(value);
        String[] values;
        // For example, "u1,u2" where only u1 exists becomes "<u1's name>,u2". String.split drops
        // trailing empty items, so "u1," yields one element.
        if(val.contains(",")){
        	values=val.split(",");
        	for(int i=0;i<values.length;i++){
        		UserBean user = UserServiceProvider.getInstance().getUserFacade().getUserById(values[i]);
	            if (user != null)
	            	values[i]=user.getName();
        	}
        	return StringUtils.join(values,',');
        }else{
        	UserBean user = UserServiceProvider.getInstance().getUserFacade().getUserById(val);
        	if (user == null)
        		return "";
        	return user.getName();
        }
    }
}
