/*
 * Web action for choosing a project view: execute returns the chooseView result, and
 * getViewTreeData renders the current user's permitted project tree to a string through a
 * FreeMarker template. The template is loaded once for the class, so every request shares it and
 * only supplies a fresh model holding rootProjects.
 */
package com.callaria.coss.live.action;

import com.callaria.coss.live.logic.LiveViewLogic;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.common.web.action.SuperAction;
import com.callaria.live.project.entity.Project;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LiveViewAction extends SuperAction {
	private static final long serialVersionUID = 1L;
	private boolean multiSelect = false;
	
	private static Template FMK_TEMPLATE = null;
	static {
		try {
			Configuration config = new Configuration();
			config.setClassForTemplateLoading(LiveViewAction.class, "");
			config.setEncoding(Locale.getDefault(), "UTF-8");
			FMK_TEMPLATE = config.getTemplate("viewTreeData.ftl");
		} catch (Exception e) {
			throw new ApplicationInformUncheckedException("加载工程视图树模板出错！", e);
		}
	}	
	
	@Override
	public String execute() {
		return chooseView();
	}
	
	public String chooseView(){
		return "chooseView";		
	}
	
	public String getViewTreeData(){
		Map<String, Object> context = new HashMap<String, Object>();
		List<Project> rootProjects = LiveViewLogic.getInstance()
				.getProjectsTreeForUser();
		context.put("rootProjects", rootProjects);

		StringWriter out = new StringWriter();
		try {
			FMK_TEMPLATE.process(context, out);
		} catch (Exception e) {
			throw new ApplicationInformUncheckedException("解析工程视图树模板出错！", e);
		}
		return out.toString();
	}

	public boolean isMultiSelect() {
		return multiSelect;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}
}
