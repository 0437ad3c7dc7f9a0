/*
 * Handles business-code administration: creating, updating and deleting codes and code types,
 * serving the code tree as XML and a type list as a JavaScript array literal, and writing audit
 * entries. execute dispatches on the command string. An update command first processes the
 * uploaded image and writes an audit entry, then falls through to the other checks and finally to
 * super.execute. A static block applies configured extension entries to named codes when the class
 * loads. The action shares ds, codeManager and the update flag with BizCodeBaseAction, and reads
 * the static modules cache of BizCodeMgrFacade.
 */
package com.callaria.itil.bizcodemgr.view.action;

import com.callaria.common.util.ItsmAuditLogger;
import com.callaria.component.attachedfile.bean.AttachedFileBean;
import com.callaria.component.bizcode.DuplicateBizCodeException;
import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.component.bizcode.logic.BizCodeFacadeMgr;
import com.callaria.component.bizcode.logic.internal.BizCodeMgrFacade;
import com.callaria.itil.bizcodemgr.logic.internal.JSTreeNodeProvider;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.attachFileProxy.logic.impl.AttachedFileItsmProxyImpl;
import com.callaria.itil.common.tree.TreeXmlBuilder;
import com.callaria.itil.dynamodel.bean.CustomField;
import com.callaria.itil.dynamodel.logic.DynaModelFacadeMgr;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;

public class BizCodeAction extends BizCodeBaseAction {

	private static final String CMD_UPDATE = "update";
	private static final String CMD_SHOW = "show";
	
	private ItsmAuditLogger auditlog = ItsmAuditLogger.getInstance();
    private String deleteImage = "";
    private String callbackScript;
    private String dsLabel;
    private String dsId;
	protected String jsonString;
	private static final long serialVersionUID = -3151310568086537900L;

	static{
		// Runs once at class load. The configured text lists business names separated by commas.
		// For each non-empty name, two more texts give matching comma-separated indexes and
		// labels, and each pair goes to insertOrUpdateABizCode: indexes "1,2" with texts "a,b"
		// give the calls (1,"a") and (2,"b").
		try {
			String types_str = AppContextMgr.getText("itil.bizcode.extendInfo.confiscate");
			// A text equal to its own lookup key counts as not configured, and the whole block is
			// skipped.
			if(!StringUtils.equals(types_str,"itil.bizcode.extendInfo.confiscate")){
				String[] types = types_str.split(",");
				for(int i=0; i<types.length; i++ ){
					if(!StringUtils.equals("", types[i])){
						BizCodeBean bizCodeBean = BizCodeFacadeMgr.getInstance().getBizCodeMgrFacade().getBizCode(types[i]);
						String indexs_str = AppContextMgr.getText("itil.bizcode.extendInfo.confiscate."+types[i]+".index");
						String texts_str = AppContextMgr.getText("itil.bizcode.extendInfo.confiscate."+types[i]+".text");
						String[] indexs = indexs_str.split(",");
				    	String[] texts = texts_str.split(",");
				    	for(int j=0; j<indexs.length; j++ ){
				    		// Indexes and texts are matched by position. A non-numeric index, or
				    		// fewer texts than indexes, throws; the catch below logs this at info
				    		// level, and processing of all remaining names ends.
				    		BizCodeFacadeMgr.getInstance().getBizCodeMgrFacade().insertOrUpdateABizCode(Integer.parseInt(indexs[j]), texts[j], bizCodeBean);
				    	}
					}
				}
				
			}
		} catch (Exception e) {
			LOG.info("设置业务编码扩展属性发生错误：" + e);
		}
	}
	
	/**
	 * Inserts ds under parentCode and replaces ds with what insertSubBizCode returns. On
	 * DuplicateBizCodeException the message goes into the action messages and INPUT is returned,
	 * so the form is shown again.
	 */
	public String addCode() {
		try {
			ds = codeManager.insertSubBizCode(parentCode, ds);
		} catch (DuplicateBizCodeException e) {
			addActionMessage(e.getMessage());
			LOG.debug(getText("BizCodeAction.create") + e);
			return INPUT;
		}
		return SUCCESS;
	}

	/**
	 * The provider gets no depth limit, because its two-argument constructor passes
	 * Integer.MAX_VALUE. ds starts as a non-null bean, so the provider treats it as a given root
	 * rather than building the module-level tree.
	 */
	public String getJSTreeXML() {
		TreeXmlBuilder txb = new TreeXmlBuilder(new JSTreeNodeProvider(ds,
				codeManager), "系统编码管理");
		return txb.buildXml();
	}

	public List<BizCodeBean> getRoot() {
		return codeManager.getBizCodes();
	}

	public Map getModules() {
		// getRoot is called only for its effect; its list is discarded, and the static cache is
		// returned.
		getRoot();
		return BizCodeMgrFacade.modulesCache;
	}

	public String updatCode() {
		codeManager.updateBizCode(ds);
		return SUCCESS;
	}

	public String deleteCode() {
		codeManager.deleteBizCode(ds);
		return SUCCESS;
	}
	
	public String deleteCodeLog() throws UnsupportedEncodingException {
		// The label arrives URL-encoded and is decoded as UTF-8. The audit prefix depends on
		// whether the business name is rota_category. Returning null renders no result.
		String message = URLDecoder.decode(ds.getDsLabel(), "utf-8");
		if("rota_category".equals(ds.getBusinessName())){
			message = "配置值班表" + message;
		}else{
			message = "删除字典项" + message;
		}
		
		auditlog.audit(message, 4);
		return null;
	}

	@Override
	public String execute() throws Exception {
		String message = "";
		// There is no early return here, so after the image and audit work the command checks
		// below still run; "update" matches none of them and ends in super.execute. The audit text
		// uses the dsLabel field, and a non-empty dsId marks an edit rather than a creation.
		if(CMD_UPDATE.equals(command)){
			processAttachedFiles(ds);
			if("rota_category".equals(ds.getBusinessName())){
				message = "配置值班表" + dsLabel;
			}else{
				message = "字典项" + dsLabel;
				if (dsId != null && !"".equals(dsId)) {
					message = "编辑" + message;
				} else {
					message = "新建" + message;
				}
			}
			auditlog.audit(message, 4);
		}
		if (command != null) {
			if (command.equals("addType")) {
				codeManager.insertModule(ds);
				// update selects renaming rather than adding the type menu in the parent page.
				// Every value is JavaScript-escaped before being placed inside single quotes, and
				// both scripts then close the active main tab.
				if (update) {
					callbackScript = "parent.renameBizTypeMenu('" + StringEscapeUtils.escapeJavaScript(ds.getDsBusinessName()) +
							"','" + StringEscapeUtils.escapeJavaScript(ds.getDsLabel()) + 
							"','" + StringEscapeUtils.escapeJavaScript(ds.getModule()) + 
							"');var mainTabs = window.parent.Ext.getCmp('main-tabs');" +
							"mainTabs.remove(mainTabs.getActiveTab());";
					message = "编辑字典" + ds.getDsLabel();
				} else {
					callbackScript = "parent.addBizTypeMenu('" + StringEscapeUtils.escapeJavaScript(ds.getDsBusinessName()) +
							"','" + StringEscapeUtils.escapeJavaScript(ds.getDsLabel()) + 
							"','" + StringEscapeUtils.escapeJavaScript(ds.getModule()) + 
							"');var mainTabs = window.parent.Ext.getCmp('main-tabs');" +
							"mainTabs.remove(mainTabs.getActiveTab());";
					message = "新建字典" + ds.getDsLabel();
				}
				auditlog.audit(message, 4);
				return "closePanel";
			}
			if (command.equals("bizTypeList")) {
				return "bizTypeList";
			}
			if (command.equals("bizTypeJson")) {
				return "bizTypeJson";
			}
			if (command.equals("input")) {
				// When editing, ds is replaced by the module's code, loaded by module name, so the
				// input form shows stored values.
				if (update && StringUtils.isNotEmpty(ds.getModule())) {
					ds = codeManager.getModuleBizCode(ds.getModule());
				}
				return "input";
			}
			if (command.equals("delete")) {
				// The code is fetched before deletion so its label is still available for the
				// audit text.
				BizCodeBean bizCodeBean = BizCodeFacadeMgr.getInstance().getBizCodeMgrFacade().getBizCode(ds.getBusinessName());
				codeManager.deleteModuleByBusinessName(ds.getBusinessName());
				message = "删除字典" + bizCodeBean.getDsLabel();
				auditlog.audit(message, 4);
				try {
					this.responseString("删除字典成功！");
				} catch (IOException e) {
					// A write failure is rethrown unchecked after the delete and the audit have
					// already happened.
					throw new RuntimeException("向页面传输数据时发生错误。", e);
				}
				return null;
			}
			
			if(command.equals("treePanel")){
				// Lists the types of one fixed module key from the static cache. Each entry
				// carries text, url, id, dsBusinessName, leaf and target, and the id is the
				// business name after "_bizType": a type "abc" gets id '_bizTypeabc'.
				List<BizCodeBean> list = BizCodeMgrFacade.modulesCache.get("配置项管理").getTypes();
				StringBuffer children = new StringBuffer("[");
				for(Iterator iterator = list.iterator();iterator.hasNext();){
					BizCodeBean object = (BizCodeBean)iterator.next();
					children.append("{");
					children.append("text:'");
					children.append(StringEscapeUtils.escapeJavaScript(object.getDsLabel()));
					children.append("',");
					children.append("url:'../bizcodemgr/codeAction.action?ds.dsBusinessName=");
					children.append(StringEscapeUtils.escapeJavaScript(object.getDsBusinessName()));
					children.append("',");
					children.append("id:'_bizType");
					children.append(StringEscapeUtils.escapeJavaScript(object.getDsBusinessName()));
					children.append("',");
					children.append("dsBusinessName:'");
					children.append(StringEscapeUtils.escapeJavaScript(object.getDsBusinessName()));
					children.append("',");
					children.append("leaf:'true',");
					children.append("target:'page'");
					children.append("}");
					children.append(",");
				}
				// drop the trailing comma, if any entry was written
				if (children.length() > 1) {
					children.deleteCharAt(children.length()-1);
				}
				children.append("]");
				jsonString = children.toString();
				return "data";
			}
		}
		return super.execute();
	}

	/**
	 * Replaces or removes the image attached to the given code.
	 */
	public void processAttachedFiles(BizCodeBean bizcodeBean) {
		// A null bean, or one with an empty id, returns before the request is touched.
		if (bizcodeBean == null)
			return;

		if (StringUtils.isEmpty(bizcodeBean.getId()))
			return;
		
		// The cast requires the current request to be a multipart wrapper. Any other request type
		// throws here, outside the try block.
		final MultiPartRequestWrapper multipartRequest = (MultiPartRequestWrapper) ServletActionContext
		.getRequest();
		
		try {
			// The stored image is deleted when deleteImage is "1" or when any file comes with the
			// request, so a new upload replaces the old image instead of adding a second one.
			if ("1".equals(deleteImage)
						|| multipartRequest.getFileParameterNames()
								.hasMoreElements()) {
					AttachedFileItsmProxyImpl.getInstance().deleteFile("bizcodeImage",
							bizcodeBean.getId(), null);
			}
	
			if (multipartRequest.getFileParameterNames().hasMoreElements()) {
				AttachedFileItsmProxyImpl.getInstance().uploadFileInWebWork(bizcodeBean.getId(),
						multipartRequest);
				// The first file under the bizcodeImage category supplies the URL. The application
				// context URL is removed from it, and the rest is saved as dsExtend5 of a freshly
				// loaded copy of the code: context "X" and file URL "X/f/1.png" store "/f/1.png".
				List list = AttachedFileItsmProxyImpl.getInstance().getFiles4Web("bizcodeImage", 
						bizcodeBean.getId());
				if (list != null && list.size() > 0) {
					AttachedFileBean afb = (AttachedFileBean) list.get(0);
					BizCodeBean bcb = codeManager.loadBizCode(bizcodeBean.getId() , null);
					bcb.setDsExtend5(afb.getContextUrl().replace(AppContextMgr.getContextUrl(), ""));
					codeManager.updateBizCode(bcb);
				}
			} else if ("1".equals(deleteImage)) {
				BizCodeBean bcb = codeManager.loadBizCode(bizcodeBean.getId(),null);
				bcb.setDsExtend5(null);
				codeManager.updateBizCode(bcb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getDeleteImage() {
		return deleteImage;
	}

	public void setDeleteImage(String deleteImage) {
		this.deleteImage = deleteImage;
	}
	
	public List getBizTypeList() {
		if (StringUtils.isNotEmpty(ds.getModule())) {
			// getBizCodes is called when the cache is empty, before the module's types are read.
			// With no module on ds, the shared empty list is returned.
			if (BizCodeMgrFacade.modulesCache.size() == 0) {
				codeManager.getBizCodes();
			}
			return BizCodeMgrFacade.modulesCache.get(ds.getModule()).getTypes();
		} else
			return Collections.EMPTY_LIST;
	}
	
	public List getMgrFlag_1_BizTypeList() {
		if (StringUtils.isNotEmpty(ds.getModule())) {
			if (BizCodeMgrFacade.modulesCache.size() == 0) {
				codeManager.getBizCodes();
			}
			List<BizCodeBean> bizcodes = BizCodeMgrFacade.modulesCache.get(ds.getModule()).getTypes();
			List<BizCodeBean> resultList = new ArrayList<BizCodeBean>();
			for(BizCodeBean bizcode : bizcodes) {
				// Keeps only types whose mgrFlag is "1", and sets each kept bean's builtin flag
				// from checkIfBuiltin.
				if("1".equals(bizcode.getMgrFlag())) {
					resultList.add(bizcode);
					bizcode.setBuiltin(checkIfBuiltin(bizcode.getDsBusinessName(), ds.getModule()));
				}
			}
			return resultList;
		} else
			return Collections.EMPTY_LIST;
	}
	
	@Override
	public String getCallbackScript() {
		return callbackScript;
	}
	@Override
	public void setCallbackScript(String callbackScript) {
		this.callbackScript = callbackScript;
	}
	
	/**
	 * Maps a module display name to a short key, for example the change module to "change"; names
	 * not listed pass unchanged. The incident and change template codes are builtin immediately.
	 * Otherwise the code is builtin when any custom field found is builtin: key "kb" and code "x"
	 * query "bizCodeType$^$x" under "dynabiz_kb_kb".
	 */
	private boolean checkIfBuiltin(String code, String module) {
		if("事件".equals(module)) {
			module = "incident";
			if("incident_templet".equals(code)) {
				return true;
			}
		} else if ("问题管理".equals(module)) {
			module = "problem";
		} else if ("变更".equals(module)) {
			module = "change";
			if("change_templet".equals(code)) {
				return true;
			}
		} else if ("公告管理".equals(module)) {
			module = "bulletin";
		} else if ("知识库".equals(module)) {
			module = "kb";
		}
		List<CustomField> CustomFields = DynaModelFacadeMgr.getInstance().getDynaModelService().listCustomFieldByParamsAndBType("bizCodeType$^$" + code, "dynabiz_" + module + "_" + module);
		for(CustomField CustomField : CustomFields) {
			if(CustomField.isBuiltin()) {
				return true;
			}
		}
		return false;
	}

	public String getDsLabel() {
		return dsLabel;
	}

	public void setDsLabel(String dsLabel) {
		this.dsLabel = dsLabel;
	}

	/**
	 * @return the dsId
	 */
	public String getDsId() {
		return dsId;
	}

	/**
	 * @param dsId the dsId to set
	 */
	public void setDsId(String dsId) {
		this.dsId = dsId;
	}

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}
}
