/*
 * Loads one change request by the id bound on rfc for display, and fails when no id is given.
 */
package com.callaria.itil.change.view.action;

import org.apache.commons.lang.StringUtils;

public class ViewRfc extends BaseChangeAction{
	
	@Override
	public boolean hasPermission() {
		return true;
	}
	
	@Override
	public String execute(){
		if(StringUtils.isNotEmpty(rfc.getId())){
			rfc = changeFacade.loadRfc(rfc.getId());
		}else{
			throw new RuntimeException("查看变更单参数错误!");
		}
		return "success";
	}

}
