/*
 * Loads the bound custom field by id and puts back the request's owner id, because the loaded
 * object replaces customField; command "view" selects the "view" result.
 */
package com.callaria.itil.dynamodel.view.action;

/**
 * @description: 加载、读取扩展字段对象Action
 */
public class LoadFieldAction extends BaseDynaModelAction {
	private static final long serialVersionUID = -8237948430551260651L;
	public String execute() {
		if (customField != null && customField.getId() != null) {
			String ownerId = customField.getOwnerId();			
			this.customField = dynaModelFacade.loadcustomField(customField);
			if(ownerId!=null) customField.setOwnerId(ownerId);
		}
		if("view".equals(command)) return "view";
		return SUCCESS;
	}
}
