/*
 * Serves the knowledge list and search pages. execute maps the command to a result name, runs the
 * matching search through the knowledge facade and keeps the rows in knowledgeList for the view.
 * Published searches force audit status "3", the audit task list uses status "2", and the personal
 * list filters by creator. A category menu is rendered from one FreeMarker template loaded once
 * per class, with the action itself passed in so the template can call back into it. Permission
 * checks ask the current user and cache each answer for the life of the action instance.
 */
package com.callaria.itil.kb.view.action;

import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.kb.bean.impl.KnowledgeBean;
import com.callaria.itil.kb.logic.Constants;
import com.callaria.itil.user.view.action.ActionProtected;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 类用途: 知识Action 类
 */
public class KnowledgeAction extends BaseKnowledgeAction implements ActionProtected, Constants {
	private static final Log logger = LogFactory.getLog(KnowledgeAction.class);

	private List knowledgeList;

	private boolean choose;

	private String queryKey;

	/**
	 * Shared by all instances and set once in the static block; if loading fails, the class cannot
	 * initialize.
	 */
	private static Template FMK_TEMPLATE = null;

	public String getKbCatgoryMenuData() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The template gets the module root code and this action, whose getNextSubNodes it can use
		// to walk child codes.
		BizCodeBean root = codeManager.getModuleBizCode("knowledgeBase_category");
		map.put("root", root);
		map.put("action", this);
		StringWriter out = new StringWriter();
		try {
			FMK_TEMPLATE.process(map, out);
		} catch (Exception e) {
			throw new ApplicationInformUncheckedException("\u52a0\u8f7d\u77e5\u8bc6\u83dc\u5355\u76ee\u6807\u9519\u8bef", e);
		}
		return out.toString();
	}

	public List<BizCodeBean> getNextSubNodes(BizCodeBean bean) {
		return codeManager.getNextChildsBizCodes(bean);
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}

	public List getKnowledgeList() {
		return knowledgeList;
	}

	private boolean json = false;

	private String searchKeywords;

	private String searchRelation;

	private String searchJson;

	public void setJson(boolean json) {
		this.json = json;
	}

	public void setSearchKeywords(String searchKeywords) {
		this.searchKeywords = searchKeywords;
	}

	public void setSearchRelation(String searchRelation) {
		this.searchRelation = searchRelation;
	}

	public String getSearchJson() {
		return searchJson;
	}

	public void setSearchJson(String searchJson) {
		this.searchJson = searchJson;
	}

	@Override
	public String execute() {
		// home and listByType are matched case-sensitively, and the other commands ignore case; an
		// unmatched or null command gives input.
		if ("home".equals(command))
			return "home";
		else if ("listByType".equals(command)) {
			// Only the JSON request runs a search; the plain request returns the page shell and
			// leaves knowledgeList null.
			if (json) {
				// Overwrites any audit status bound from the request, so only items in status 3
				// are listed.
				knowledge.setAuditStatus("3");
				knowledgeList = knowledgeBaseFacade.selectKnowledgeWithSub(knowledge, getPage());
				return "queryJson";
			} else
				return "kbTypequeryDefine";
		} else if ("contentSearchKb".equals(command)) {
			knowledge.setAuditStatus("3");
			knowledgeList = knowledgeBaseFacade.selectKnowledge(knowledge, getPage());
			return "knowledges";
		} else if ("query".equalsIgnoreCase(command)) {
			// 查询，只查询审核状态为3的知识
			knowledge.setAuditStatus("3");
			knowledgeList = knowledgeBaseFacade.selectKnowledge(knowledge, getPage());
			if (json) {
				return "queryJson";
			}
			return "queryDefine";

		} else if ("list".equalsIgnoreCase(command)) {
			// No search runs for list; json takes precedence over choose when both are set.
			if (json)
				return "queryJson";
			if (choose)
				return "queryWindow";
			return "queryDefine";

		} else if ("myCreate".equalsIgnoreCase(command)) {
			return "myCreateDefine";
		} else if ("myCreateJson".equalsIgnoreCase(command)) {
			// A fresh bean drops every filter bound from the request, so the creator is the only
			// criterion.
			this.knowledge = new KnowledgeBean();
			knowledge.setCreator(this.getCurrentUser().getId());
			knowledgeList = knowledgeBaseFacade.selectKnowledge(knowledge, getPage());
			return "myCreateJson";
		} else if ("auditTask".equalsIgnoreCase(command)) {
			return "auditTaskDefine";
		} else if ("auditTaskJson".equalsIgnoreCase(command)) {
			// This also starts from a fresh bean; status 2 selects the items shown as audit tasks.
			this.knowledge = new KnowledgeBean();
			knowledge.setAuditStatus("2");
			knowledgeList = knowledgeBaseFacade.selectKnowledge(knowledge, getPage());
			return "auditTaskJson";
		} else {
			return "input";
		}
	}

	private WebflowDefine webflow = null;

	static {
		try {
			Configuration config = new Configuration();
			// Templates load from the classpath next to this class and are read as UTF-8 for the
			// default locale.
			config.setClassForTemplateLoading(KnowledgeAction.class, "");
			config.setEncoding(Locale.getDefault(), "UTF-8");
			FMK_TEMPLATE = config.getTemplate("kbType.ftl");
		} catch (Exception e) {
			throw new ApplicationInformUncheckedException("\u52a0\u8f7d\u77e5\u8bc6\u83dc\u5355\u76ee\u6807\u9519\u8bef", e);
		}
	}

	public WebflowDefine getWebflow() {
		// Built on first use from the current command and then cached, so later changes to command
		// do not rebuild it.
		if (webflow == null) {
			webflow = WebflowDefine.getInstance(this).define(super.getCurrentUser(), command);
		}
		return webflow;
	}

	public List getCommentList() {
		// Without a knowledge id this returns null rather than an empty list.
		if (StringUtils.isNotEmpty(knowledge.getId())) {
			return knowledgeBaseFacade.selectCommentsOfKnowledge(knowledge.getId(), getPage());
		} else {
			return null;
		}
	}

	private Boolean auditPermission;

	/**
	 * The first answer is cached in the Boolean field, where null means not checked yet; the two
	 * getters below follow the same pattern.
	 */
	public boolean getAuditPermission() {
		if (auditPermission != null)
			return auditPermission;
		boolean permission = getCurrentUser().checkFunctionPermission("itsm_itil_kb_audit");
		auditPermission = permission;
		return permission;
	}

	private Boolean deletePermission;

	public boolean getDeletePermission() {
		if (deletePermission != null)
			return deletePermission;
		boolean permission = getCurrentUser().checkFunctionPermission("itsm_itil_kb_delete");
		deletePermission = permission;
		return permission;
	}

	private Boolean modifyPermission;

	public boolean getModifyPermission() {
		if (modifyPermission != null)
			return modifyPermission;
		boolean permission = getCurrentUser().checkFunctionPermission("itsm_itil_kb_update");
		modifyPermission = permission;
		return permission;
	}

	public boolean hasPermission() {
		// Only a request without a command needs both the module view right and the create
		// function; every other command passes here.
		if (command == null)
			return getCurrentUser().checkResViewPerm("kb", "itsm_bizModule") && getCurrentUser().checkFunctionPermission("itsm_itil_kb_create");
		else
			// 访问详情、删除、更新、跳转等操作不做限制
			return true;
	}

	public String getQueryKey() {
		return queryKey;
	}

	public void setQueryKey(String queryKey) {
		this.queryKey = queryKey;
	}

}// KnowledgeAction
