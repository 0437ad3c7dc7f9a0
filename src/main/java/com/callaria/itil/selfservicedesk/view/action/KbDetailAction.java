/*
 * Knowledge-base detail action built on KnowledgeDynaFormAction. execute runs the parent's
 * handling but always shows the "dynaform" view. viewDetail loads the process object for the
 * "detail" view. getUploadFiles lists the files attached to a type and id, returning null for an
 * empty id.
 */
package com.callaria.itil.selfservicedesk.view.action;

import com.callaria.itil.common.attachFileProxy.logic.impl.AttachedFileItsmProxyImpl;
import com.callaria.itil.kb.view.action.KnowledgeDynaFormAction;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 用于知识详细内容显示，该Action接受动态表单配置，用于界面的动态表单渲染<br>
 */
@SuppressWarnings("deprecation")
public class KbDetailAction extends KnowledgeDynaFormAction {
	private static final long serialVersionUID = -7787159883250974909L;

	@Override
	public String execute() throws Exception {
		super.execute();
		return "dynaform";
	}
	
	public String viewDetail() throws Exception {
		super.loadProcessObject();
		return "detail";
	}
	
	@SuppressWarnings({"rawtypes"})
	public List getUploadFiles(String type,String id){
        if(StringUtils.isEmpty(id)){
            return null;
        }else{
        	return AttachedFileItsmProxyImpl.getInstance().getFiles4Web(type, id);
        }
    }
}
