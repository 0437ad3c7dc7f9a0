/*
 * Writes a code tree as XML directly into the HTTP response. execute chooses between a tree of all
 * codes and one rooted at a resolved BizCodeBean. Either way, a JSTreeNodeProvider over
 * codeManager feeds a TreeXmlBuilder, and that builder's output is printed.
 */
package com.callaria.itil.bizcodemgr.view.action;

import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.itil.bizcodemgr.logic.internal.JSTreeNodeProvider;
import com.callaria.itil.common.tree.TreeXmlBuilder;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;

/** 
 *  服务端用于显示树型分类
 */
public class CodeXMLAction extends BizCodeBaseAction{
	private static final long serialVersionUID = 1L;
	//取所有BizCode的命令
	private static final String ALL_MODEL_BIZCODE="allModel";

	/**
	 * Branch order matters: the null test must come first because the later tests read ds. The
	 * last branch runs when the code or business name is missing and id is empty.
	 */
	public String getJSTreeXML() {
		if (ds==null){
			ds=new BizCodeBean();
			ds.setDsLabel("系统编码");
		}else if(ds.getDsCode()!=null&&ds.getDsBusinessName()!=null){
			ds=this.codeManager.getBizCode(ds);
		}else if(StringUtils.isNotEmpty(id)){
			ds.setDsId(id);
		}else{
			ds = codeManager.getModuleBizCode(ds.getDsBusinessName());
		}
		
		// The depth argument works out as follows: with dynaLoad and a levelLimit of 3 it is 3,
		// and with a levelLimit of 0 or less it is 1. Without dynaLoad it is Integer.MAX_VALUE.
		final JSTreeNodeProvider provider = new JSTreeNodeProvider(ds, codeManager,dynaLoad ? (levelLimit > 0 ? levelLimit : 1) : Integer.MAX_VALUE);
		// A non-empty id is passed on to the builder, even when ds was null and a fresh root was
		// created.
		if (StringUtils.isEmpty(id))
			return new TreeXmlBuilder(provider, ds.getDsLabel()).buildXml();
		else
			return new TreeXmlBuilder(provider, ds.getDsLabel(), id).buildXml();
	}

	public List<BizCodeBean> getRoot() {
		final List<BizCodeBean> dsList = this.codeManager.getBizCodes();
		return dsList;
	}

	@Override
	public String execute() throws Exception {
		// The command is matched ignoring case, so "allModel" and "ALLMODEL" both return every
		// code. The response is written in the GBK that the tree XML declares.
		ServletActionContext.getResponse().setContentType("text/xml;charset=GBK");
		if (StringUtils.equalsIgnoreCase(command, ALL_MODEL_BIZCODE))
			ServletActionContext.getResponse().getWriter().print(getAllModelJSTreeXML());
		else
			ServletActionContext.getResponse().getWriter().print(getJSTreeXML());
		return "none";
	}
	
	
	public boolean hasPermission() {
		return true;
	}

	private String getAllModelJSTreeXML(){
		TreeXmlBuilder treeXmlbuilder = new TreeXmlBuilder(
				new JSTreeNodeProvider(null, 
				codeManager, 
				dynaLoad ? (levelLimit > 0 ? levelLimit : 1) : Integer.MAX_VALUE),
				"系统编码");
		return treeXmlbuilder.buildXml();
	}

}
