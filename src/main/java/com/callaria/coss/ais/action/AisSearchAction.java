/*
 * A web action that runs a full-text search for the bound keyword and leaves the reply in
 * jsonString, a JSON-like string. Every path through search returns the result name "data". The
 * keyword is first checked for emptiness. When the domain flag is on, it is wrapped in a domain
 * clause. The cores are chosen from moduleId and then trimmed by per-core system properties. A
 * single mergeSearch call follows, and its list is serialized together with the detail URLs from
 * the protected getters. Any failure is logged and turned into a failure object.
 */
package com.callaria.coss.ais.action;

import com.callaria.common.util.SystemProperties;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.web.action.SuperAction;
import com.callaria.module.ais.exception.AisServiceException;
import com.callaria.module.ais.factory.AisRmiServicesFactory;
import com.callaria.module.ais.instance.QueryObject;
import com.callaria.module.ais.service.AisSearchService;
import com.callaria.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 全文检索Action
 *
 */
public class AisSearchAction extends SuperAction {

	private static final long serialVersionUID = -4981588430251725855L;
	private static final Log logger = LogFactory.getLog(AisSearchAction.class);
	private final String DATA = "data";

	private String jsonString;

	/**
	 * 搜索关键字
	 */
	private String keyword;


	/**
	 * 模块
	 */
	private String moduleId;

	/**
	 * 类
	 */
	private String classId;

	/**
	 * 全文检索接口
	 */
	public String search() {

		// A null or empty keyword stops here, before any service lookup or query building.
		if(StringUtils.isEmpty(keyword)){
			jsonString = "{failure:true,message:'\u5168\u6587\u68c0\u7d22\u5173\u952e\u5b57\u4e0d\u80fd\u4e3a\u7a7a\uff01'}";
			return DATA;
		}

		try {

			//调用接口
			AisSearchService searchService = AisRmiServicesFactory
					.getAisSearchService();
			//组装查询参数
			QueryObject qo = new QueryObject();
			//查询条件
			boolean bool = SystemProperties.getBoolean("ais.domain.enable");
			// The keyword field itself is overwritten, so later log lines and getKeyword show the
			// rewritten query. For example, domain d1 and keyword a(b) become domainId:"d1"  AND
			// (a\(b\)). A blank current domain id falls back to rootDomain.
			if(bool){
				String domainId = StringUtil.isNullOrBlank(AppContextMgr.getCurrentDomain().getId())?"rootDomain":AppContextMgr.getCurrentDomain().getId();
				keyword = "domainId:\"" + domainId + "\"  AND (" + groupKeyword(this.keyword) + ")";
			}
			qo.setQuery(keyword);
			// moduleName is used only in the disabled-message below. The fallback branch replaces
			// it with a fixed literal.
			String moduleName = this.moduleId + "\u6a21\u5757";
			//设置检索core
			List<String> coreNames = new ArrayList<String>();
			// Each of the three module literals selects exactly one core. Any other moduleId,
			// including null, selects all three.
			if("\u914d\u7f6e\u9879".equals(this.moduleId)){
				coreNames.add("core_coredb");
			}else if("\u77e5\u8bc6\u5e93".equals(this.moduleId)){
				coreNames.add("core_kb");
			}else if("\u5de5\u5355".equals(this.moduleId)){
				coreNames.add("core_ticket");
			}else{
				coreNames.add("core_coredb");
				coreNames.add("core_kb");
				coreNames.add("core_ticket");
				moduleName = "\u5168\u6a21\u5757";
			}
			// The property checks run after selection, so a request for a single disabled module
			// leaves the list empty.
			if(!SystemProperties.getBoolean("ais.coredb.enable")){
				coreNames.remove("core_coredb");
			}
			if(!SystemProperties.getBoolean("ais.kb.enable")){
				coreNames.remove("core_kb");
			}
			if(!SystemProperties.getBoolean("ais.ticket.enable")){
				coreNames.remove("core_ticket");
			}

			// An empty list can only come from disabled cores, and it is reported as a failure
			// naming the module.
			if(coreNames.size() == 0){
				jsonString = "{failure:true,message:'"+moduleName+"\u5168\u6587\u68c0\u7d22\u529f\u80fd\u5df2\u88ab\u7981\u7528\uff01'}";
				return DATA;
			}


			qo.setCoreNames(coreNames);

			//分页参数
			com.callaria.module.ais.core.bean.param.PageParam pageParam


			= new com.callaria.module.ais.core.bean.param.PageParam(400,1);

			// Only this one PageParam(400, 1) request is made, and no further pages are fetched
			// here.
			List<?> list = searchService.mergeSearch(qo, null, pageParam, null,
					null);

			// The list is serialized before the null check. The success payload adds a params
			// array holding the three detail URLs, which a subclass may override through the
			// protected getters.
			JSONArray json = JSONArray.fromObject(list);
			if (list == null || list.isEmpty()) {
				jsonString = "{success:true,data:[]}";
			} else {
				jsonString = "{success:true,data:" + json.toString()
						+ ",params:[{\"ciDetailUrl\":\"" + getCiDetailUrl()
						+ "\",\"kbDetailUrl\":\"" + getKbDetailUrl()
						+ "\",\"ticketDetailUrl\":\"" + getTicketDetailUrl()
						+ "\"}]}";
			}
		} catch (AisServiceException ase) {
			// Both catch blocks log the exception text at warn level and the stack at debug level.
			// Each leaves a failure object in jsonString, and the method still falls through to
			// return DATA.
			logger.warn(String.format("\u68c0\u7d22\u5173\u952e\u5b57%s\u53d1\u751f\u5f02\u5e38\uff01\uff0clog=%s", keyword, ase));
			logger.debug("Stack", ase);
			jsonString = "{failure:true,message:'\u5168\u6587\u68c0\u7d22\u5173\u952e\u5b57\u4e0d\u80fd\u4e3a\u7a7a\uff01'}";
		} catch (Exception e) {
			logger.warn(String.format("\u68c0\u7d22\u5173\u952e\u5b57%s\u53d1\u751f\u5f02\u5e38\uff01\uff0clog=%s", keyword, e));
			logger.debug("Stack", e);
			jsonString = "{failure:true,message:'\u5168\u6587\u68c0\u7d22\u53d1\u751f\u5f02\u5e38\uff01'}";
		}

		return DATA;
	}

	/**
	 * The relative URL the client is given for opening a configuration item hit.
	 */
	protected String getCiDetailUrl() {
		return "/cmdb/resview/resDetailAction.action";
	}

	/**
	 * 转义关键字中的括号，使关键字整体作为一个分组与域条件组合
	 */
	private static String groupKeyword(String text) {
		// Parentheses in the keyword get a backslash so they cannot close the surrounding AND
		// group. Existing backslash pairs are copied unchanged. A trailing lone backslash is
		// doubled. For example, a(b\) becomes a\(b\), and x\ becomes x\\.
		StringBuilder sb = new StringBuilder(text.length() + 8);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\') {
				// A backslash plus the next character is copied as one unit, and ++i skips that
				// character so it is not escaped again.
				if (i + 1 < text.length()) {
					sb.append(c).append(text.charAt(++i));
				} else {
					sb.append("\\\\");
				}
				continue;
			}
			if (c == '(' || c == ')') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	protected String getKbDetailUrl() {
		return "/itsm/kb/kbAction.action?processObject.working=false&form.id=kb_query_form";
	}

	protected String getTicketDetailUrl() {
		return "/itsm/bizview/bizform.action";
	}

	/**
	 * Holds the reply built by search, or null before search runs.
	 */
	public String getJsonString() {
		return jsonString;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}


	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

}
