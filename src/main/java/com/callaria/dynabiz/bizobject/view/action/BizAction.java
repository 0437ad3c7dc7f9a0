/*
 * Serves the business-module screens: execute dispatches on the command parameter to load, insert
 * or update a module, build the alert-to-incident parameter string, list modules by status, or
 * collect process statuses per module kind, and returns the result name of the view to render.
 * Commands that reach no returning branch fall through to processMenuData, which lists released
 * and in-development modules, filtered by the session domain and by licence, and renders them with
 * the bizMenu.ftl template into menuDatas. The bound bizModule is reloaded through bizModuleFacade
 * before views read it, and callbackScript carries JavaScript back to the page after a save.
 */
package com.callaria.dynabiz.bizobject.view.action;

import com.callaria.acm.common.CurrentDomainHolder;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.acm.resource.logic.ResourceLogicManager;
import com.callaria.acm.util.CommonUtil;
import com.callaria.dynabiz.bizmodule.entity.BizModule;
import com.callaria.dynabiz.bizmodule.entity.impl.BizModuleImpl;
import com.callaria.dynabiz.bizmodule.logic.BizModuleFacade;
import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.entity.impl.BizClassImpl;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacade;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.freemarker.FreemarkerUtils;
import com.callaria.itil.common.web.action.SuperAction;
import com.callaria.itil.ticket.logic.support.joinwork.EngineFactory;
import com.callaria.itil.ticket.logic.support.joinwork.JWUtils;
import com.callaria.license.LicenseHelper;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.joinwork.bpm.engine.wapi.Status;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.springframework.context.ApplicationContextException;

public class BizAction extends SuperAction {
	private static final long serialVersionUID = 1L;
	private static Log logger = LogFactory.getLog(BizAction.class);
	
	private String menuDatas;
	private BizModuleFacade bizModuleFacade;
	private BizObjectFacade bizObjectFacade;
	
	/**
	 * Filled only by the devModules, useModules and customTicketOptions branches; every other
	 * command leaves it null.
	 */
	private List<BizModule> bizModules;
	/**
	 * Query-string fragment for the process chooser; each pair starts with '&' and carries a
	 * URL-encoded value, and getIncidentParams encodes the whole string once more.
	 */
	private String incidentParams;
	private boolean insertFlag;
	/**
	 * Starts as an empty module so that getBizModule().getId() works before request binding; the
	 * request fills in its id, which several commands use to reload the full module.
	 */
	private BizModule bizModule = new BizModuleImpl();
	private String callbackScript;
	private List<Status> incidentStatus;
	private List<Status> problemStatus;
	private List<Status> changeStatus;
	private List<Status> bulletinStatus;
	private  String instanceIds;
	
	@Override
	public String execute() throws UnsupportedEncodingException {
		// The command string selects the branch, and each branch returns the result name mapped to
		// a view, except bizObjectMenu and unknown commands, which reach processMenuData below.
		if ("bizModuleJson".equals(command)) {
			return "bizModuleJson";
		} else if ("bizObjectJson".equals(command)) {
			// Without an id, the empty bound module goes to the JSON view unchanged.
			if(StringUtils.isNotEmpty(bizModule.getId())){
				bizModule = bizModuleFacade.loadBizModule(bizModule.getId());
			}
			return	"bizObjectJson";
		} else if ("bizObjectList".equals(command)) {
			return "bizObjectList";
		} else if ("bizModuleList".equals(command)) {
			return "bizModuleList";
		} else if ("input".equals(command)) {
			return "input";
		} else if ("update".equals(command)){
			bizModuleFacade.updateBizModule(bizModule);
			// Ids and names are JavaScript-escaped because they sit inside single-quoted string
			// literals; the third argument is true for a module not yet released. After the menu
			// entry is renamed, the script closes the active tab.
			this.callbackScript = "parent.renameModuleMenu('" + StringEscapeUtils.escapeJavaScript(bizModule.getId()) + "','" + StringEscapeUtils.escapeJavaScript(bizModule.getName()) + "'," + (bizModule.isRelease() ? "false" : "true") + ")" 
					+ ";var mainTabs = window.parent.Ext.getCmp('main-tabs');mainTabs.remove(mainTabs.getActiveTab());";
			return "closePanel";
		} else if ("insert".equals(command)){
			bizModuleFacade.insertBizModule(bizModule);
			this.callbackScript = "parent.addModuleMenu('" + StringEscapeUtils.escapeJavaScript(bizModule.getId()) + "','" + StringEscapeUtils.escapeJavaScript(bizModule.getName()) + "')" 
					+ ";var mainTabs = window.parent.Ext.getCmp('main-tabs');mainTabs.remove(mainTabs.getActiveTab());";
			return "closePanel";
		} else if ("load".equals(command)){
			bizModule = bizModuleFacade.loadBizModule(bizModule.getId());
			return "input";
		} if("bizObjectMenu".equals(command)){
			//无操作，直接生成菜单数据
		}else if("leftMenu".equals(command)){
			return "leftMenu";
		}else if("chooseProcess".equals(command)){
			// A bound incidentParams is used as is. Otherwise it is built from the alert
			// parameters, and a request without callbackUrl gets the form with incidentParams left
			// empty.
			if (StringUtils.isEmpty(incidentParams)) {
				HttpServletRequest request = ServletActionContext.getRequest();
				String callbackUrl = request.getParameter("callbackUrl");
				if (StringUtils.isEmpty(callbackUrl)) {
					return "chooseProcessForm";
				}
				incidentParams = "";
				// Each value goes through encodeParam, so a missing parameter is sent as the text
				// null; for outId=42 this appends &outId=42.
				incidentParams += "&outId=" + encodeParam(request.getParameter("outId"));
				incidentParams += "&incident.occurTime=" + encodeParam(request.getParameter("incident.occurTime"));
				incidentParams += "&incident.title=" + encodeParam(request.getParameter("incident.title"));
				// The detail text puts the alert name, source and description on separate lines
				// and is encoded as one value; a missing part shows as null in the text.
				String detail = "";
				detail = "告警名称：" + request.getParameter("alert.name") + "\n";
				detail += "告警来源：" + request.getParameter("alert.address") + "\n";
				detail += "告警描述：" + request.getParameter("alert.description");
				incidentParams += "&incident.detail=" + URLEncoder.encode(detail, "utf-8");
				incidentParams += "&callbackScript=" + encodeParam(request.getParameter("callbackScript"));
				incidentParams += "&callbackUrl=" + encodeParam(callbackUrl);
			}
			return "chooseProcessForm";
		} else if ("devModules".equals(command)) {
			// Status 0 lists modules still in development and status 1 the released ones; every
			// call here passes true as the second argument.
			bizModules = bizModuleFacade.selectBizModulesByStatus("0", true);
			return "modules";
		} else if ("useModules".equals(command)) {
			bizModules = bizModuleFacade.selectBizModulesByStatus("1", true);
			return "modules";
		} else if("chooseTitleColumn".equals(command)){
			bizModule = bizModuleFacade.loadBizModule(bizModule.getId());
			fieldMap = buildFieldMap(bizModule);
			return "chooseTitleColumn";
		}else if("customTicketOptions".equals(command)){
			bizModules = getModels();
			// Each of the four fixed process kinds is looked up for the current domain, and a null
			// result is replaced by an empty list so the view can iterate without null checks.
			String domainId = AppContextMgr.getCurrentDomain().getId();
			incidentStatus = JWUtils.getHumenStartProcess(domainId, "incident");
			problemStatus = JWUtils.getHumenStartProcess(domainId, "problem");
			changeStatus = JWUtils.getHumenStartProcess(domainId, "change");
			bulletinStatus = JWUtils.getHumenStartProcess(domainId, "bulletin");
			if(incidentStatus == null){
				incidentStatus = Collections.emptyList();
			}
			if(problemStatus == null)
				problemStatus = Collections.emptyList();
			if(changeStatus == null)
				changeStatus = Collections.emptyList();
			if(bulletinStatus == null)
				bulletinStatus = Collections.emptyList();
			return "customTicketOptions";
		}
		// A failure in menu generation is logged and rethrown as an unchecked
		// ApplicationContextException, so the request fails rather than rendering an empty menu.
		try {
			processMenuData();
			return  SUCCESS;
		} catch (Exception e) {
			logger.error("生成菜单数据错误！", e);
			throw new ApplicationContextException("生成菜单数据错误！",e);
		}
	}

	/**
	 * String.valueOf turns a null parameter into the four letters null before UTF-8 URL encoding.
	 */
	private static String encodeParam(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "utf-8");
	}

	/**
	 * Looks up the resource instance registered under type itsm_bizModule with the module's id,
	 * then returns the domains linked to that resource.
	 */
	private List<Domain> getDomainsByBiz(BizModule bizmodule) {
		ResourceInstance resInstance = ResourceLogicManager.getInstance()
				.getResInstanceLogic().getResInstanceByBizId("itsm_bizModule", bizmodule.getId());
		List<Domain> domains = ResourceLogicManager.getInstance().getDomainResLogic().getDomainsByResource(
				resInstance.getId());
		return domains;
	}
	
	/**
	 * Keeps the modules of the given status that are linked to the current session's domain. The
	 * four built-in ids incident, problem, change and bulletin are kept only when their licence
	 * module also passes, while every other module needs only the domain match.
	 */
	private List<BizModule> selectBizModulesByStatus(String status){
		Domain domain = CurrentDomainHolder.getCurrentDomain(CommonUtil.getAcmSessionId());
		List<BizModule> modules = new ArrayList<BizModule>();
		List<BizModule> tempList = bizModuleFacade.selectBizModulesByStatus(status, true);
		if (tempList != null && !tempList.isEmpty()) {
			for (BizModule bizmodule : tempList) {
				List<Domain> domains = getDomainsByBiz(bizmodule);
				// Membership is decided by Domain.equals against the domain held for the current
				// session.
				if(!domains.contains(domain)) continue;
				if("incident".equals(bizmodule.getId())){
					if(LicenseHelper.checkModuleForLicence("Incident Management"))
						modules.add(bizmodule);
				} else if("problem".equals(bizmodule.getId())){
					if(LicenseHelper.checkModuleForLicence("Problem Management"))
						modules.add(bizmodule);
				} else if("change".equals(bizmodule.getId())){
					if(LicenseHelper.checkModuleForLicence("Change Management"))
						modules.add(bizmodule);
				} else if("bulletin".equals(bizmodule.getId())){
					if(LicenseHelper.checkModuleForLicence("Service Desk"))
						modules.add(bizmodule);
				} else{
					modules.add(bizmodule);
				}
			}
		}
		return modules;
	}
	
	/**
	 * Released modules (status 1) and development modules (status 0) go to the bizMenu.ftl
	 * template together with the engine domain, and the rendered text becomes menuDatas.
	 */
	public void processMenuData() throws Exception{
		List useModules = selectBizModulesByStatus("1");
		List<BizModule> devModules = selectBizModulesByStatus("0");
		
		if(devModules == null || devModules.isEmpty()){
			devModules = Collections.EMPTY_LIST;
		}
		StringWriter out = new StringWriter();
		Map<String, Object> paramMap = new HashMap<String,Object>();
		
		paramMap.put("useModules", useModules);
		paramMap.put("devModules", devModules);
		paramMap.put("domain", EngineFactory.getEngineDomain());
		
		try {
			Configuration config = FreemarkerUtils.getInstance().getConfig();
			config.setEncoding(Locale.getDefault(), "UTF-8");
			// An empty prefix makes template lookup relative to the package of this object's
			// runtime class, so bizMenu.ftl is read from beside it on the classpath.
			config.setClassForTemplateLoading(this.getClass(), "");
			Template template = config.getTemplate("bizMenu.ftl");
			template.process(paramMap, out);
		} catch (TemplateException e) {
			logger.error("解析模板时出错，模板文件名：", e);
		} catch (IOException e) {
			logger.error("解析模板时出错，模板文件名：", e);
		}
		this.menuDatas =  out.toString();
	}
	
	public String getMenuDatas() {
		return menuDatas;
	}

	public void setMenuDatas(String menuDatas) {
		this.menuDatas = menuDatas;
	}
	
	public void setBizModuleFacade(BizModuleFacade bizModuleFacade) {
		this.bizModuleFacade = bizModuleFacade;
	}
	
	/**
	 * Returns null while the bound module has no id; otherwise it queries classes with a condition
	 * object that sets only bizModuleId.
	 */
	public List getBizClassList(){
		if(bizModule.getId() == null){
			return null;
		}
		BizClassImpl cond = new BizClassImpl();
		cond.setBizModuleId(bizModule.getId());
		return bizObjectFacade.getBizClasses(cond);
	}

	public void setBizModule(BizModule bizModule) {
		this.bizModule = bizModule;
	}

	public void setBizObjectFacade(BizObjectFacade bizObjectFacade) {
		this.bizObjectFacade = bizObjectFacade;
	}

	public BizModule getBizModule() {
		return bizModule;
	}

	public List getBizModules() {
		return bizModules;
	}

	public boolean isInsertFlag() {
		return insertFlag;
	}

	public void setInsertFlag(boolean insertFlag) {
		this.insertFlag = insertFlag;
	}

	@Override
	public String getCallbackScript() {
		return callbackScript;
	}
	/**
	 * Static, so getFieldMap returns the map built by the latest chooseTitleColumn request to any
	 * caller on any instance.
	 */
	private static Map<String, BizField> fieldMap = null;
	public static Map<String, BizField> getFieldMap() {
		return fieldMap;
	}
	/**
	 * Keys are the class code, '@' and the field code, so class A with field b gives A@b.
	 * Insertion order follows the module's classes, with processObject appended last. Null
	 * classes, classes without fields, null fields and fields of a dummy type are skipped, and a
	 * repeated key keeps the later field.
	 */
	protected Map<String, BizField> buildFieldMap(BizModule bizModule) {
		Map<String, BizField> fieldMap = new LinkedHashMap<String, BizField>();
		
		BizClass processBizClass = bizObjectFacade.loadBizClass("processObject");
		//添加启动流程节点可配置扩展属性
		List<BizClass> bizClassList = bizModule.listBizClasses();
		// processObject is added to the list that listBizClasses returns, so that list must accept
		// additions.
		bizClassList.add(processBizClass);
		BizField field = null;
		for (BizClass bizClass : bizClassList) {
			if (bizClass == null) {
				continue;
			}
			List<BizField> fields = bizClass.getBizFields();
			if (fields == null || fields.isEmpty()) {
				continue;
			}
			for (Iterator<BizField> it = fields.iterator(); it.hasNext();) {
				field = it.next();
				if (field == null) {
					continue;
				}
				if (field.getBizFieldType() != null && field.getBizFieldType().isDummy())
					continue;
				fieldMap.put(bizClass.getCode() + "@" + field.getCode(), field);
			}
		}
		return fieldMap;
	}
	
	/**
	 * Encodes the whole string again, so values already encoded inside it arrive double-encoded
	 * when the string is passed on as a single parameter.
	 */
	public String getIncidentParams() throws UnsupportedEncodingException {
		return URLEncoder.encode(incidentParams, "utf-8");
	}

	/**
	 * Prepends the request's incident.detail, URL-encoded, to the bound value, so the detail pair
	 * comes first in the stored string.
	 */
	public void setIncidentParams(String incidentParams) throws UnsupportedEncodingException {
		HttpServletRequest request = ServletActionContext.getRequest();
		String incidentDetail = request.getParameter("incident.detail");
		incidentParams = "&incident.detail=" + URLEncoder.encode(incidentDetail, "utf-8") + incidentParams;
		this.incidentParams = incidentParams;
	}
	public List<Status> getBulletinStatus() {
		return bulletinStatus;
	}
	public void setBulletinStatus(List<Status> bulletinStatus) {
		this.bulletinStatus = bulletinStatus;
	}
	public List<Status> getChangeStatus() {
		return changeStatus;
	}
	public void setChangeStatus(List<Status> changeStatus) {
		this.changeStatus = changeStatus;
	}
	public List<Status> getIncidentStatus() {
		return incidentStatus;
	}
	public void setIncidentStatus(List<Status> incidentStatus) {
		this.incidentStatus = incidentStatus;
	}
	public List<Status> getProblemStatus() {
		return problemStatus;
	}
	public void setProblemStatus(List<Status> problemStatus) {
		this.problemStatus = problemStatus;
	}
	public void setInstanceIds(String instanceIds) {
		this.instanceIds=instanceIds;
	}
	public String getInstanceIds() {
		return instanceIds;
	}
	/**
	 * Builds the list for the ticket options view from released modules whose working flag is 1.
	 * They are copied into a new list so that the pseudo-module job can be appended, and jobRun as
	 * well for any command other than customTicketOptions, before filterModule removes the modules
	 * the user may not use.
	 */
	private List<BizModule> getModels() {
		BizModule condition = new BizModuleImpl();
		condition.setStatus("1");
		condition.setWorking("1");
		List<BizModule> result = bizModuleFacade.listBizModules(condition);
		List<BizModule> list = new ArrayList<BizModule>(result);
		
		BizModuleImpl module = new BizModuleImpl();
		module.setId("job");
		module.setBuiltin(true);
		module.setName("作业定义");
		list.add(module);
		
		if(!"customTicketOptions".equals(command)){
			module = new BizModuleImpl();
			module.setId("jobRun");
			module.setBuiltin(true);
			module.setName("作业执行");
			list.add(module);
		}
		
		filterModule(list);
		return list;
	}
	/**
	 * 根据许可过滤模块
	 * @param modules
	 */
	private void filterModule(List<BizModule> modules) {
		// Walks backwards so that removing index i does not shift entries still to be visited.
		// Built-in ticket modules need both the licence check and resource permission, job and
		// jobRun need only the Job Management check, and custom modules need resource permission
		// on their own id. Anything else, such as a built-in module with another id, is removed.
		for (int i = modules.size() - 1; i >= 0; i--) {
			BizModule module = modules.get(i);
			if("incident".equals(module.getId()) && checkModulePermission("Incident Management") && checkModuleResPerm("incident")){}
			else if("problem".equals(module.getId()) && checkModulePermission("Problem Management") && checkModuleResPerm("problem")){}
			else if("change".equals(module.getId()) && checkModulePermission("Change Management") && checkModuleResPerm("change")){}
			else if("bulletin".equals(module.getId()) && checkModulePermission("Service Desk") && checkModuleResPerm("bulletin")){}
			else if(("job".equals(module.getId()) || "jobRun".equals(module.getId())) && checkModulePermission("Job Management")){}
			else if(!module.isBuiltin() && checkModuleResPerm(module.getId())){}
			else modules.remove(i);
		}
	}
	
	/**
	 * Does the same lookup as the customTicketOptions branch for a single module id and returns an
	 * empty list instead of null.
	 */
	public List<Status> getStatus(String moduleId) {
		String domainId = AppContextMgr.getCurrentDomain().getId();
		List<Status> status = JWUtils.getHumenStartProcess(domainId, moduleId);
		if (status == null) {
			return Collections.emptyList();
		}
		return status;
	}
}
