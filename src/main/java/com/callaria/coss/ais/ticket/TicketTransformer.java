/*
 * Converts a ProcessObject into a SearchModuleObject for the ticket search index. The "method"
 * parameter picks the data source. "server" reads fields, module name, title and creator through
 * TicketDataService. "local" uses BizObjectFacadeMgr and flattens the business object with
 * processBizObject. Both modes then add the same properties: fixed module text, the composite id,
 * status, update time, finish-status text, optional domain id and attachments. A RemoteException
 * from any remote call is rethrown as a RuntimeException.
 */
package com.callaria.coss.ais.ticket;

import com.callaria.component.bizcode.bean.BizCode;
import com.callaria.component.bizcode.logic.BizCodeFacadeMgr;
import com.callaria.coss.ais.logic.AisServiceManager;
import com.callaria.coss.ais.logic.AisServiceUtil;
import com.callaria.coss.ais.service.KbDataService;
import com.callaria.coss.ais.service.TicketDataService;
import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.entity.AbstractBizObject;
import com.callaria.dynabiz.bizobject.entity.BizProperty;
import com.callaria.dynabiz.bizobject.entity.impl.BizFieldImpl;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.itil.dynamodel.bean.CustomField;
import com.callaria.module.ais.core.transform.BeanTransformer;
import com.callaria.module.ais.instance.AbstractSearchObject;
import com.callaria.module.ais.instance.SearchModuleObject;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 工单数据转换逻辑
 * 
 */
public class TicketTransformer implements BeanTransformer<ProcessObject> {

	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static TicketTransformer instance;

	private TicketTransformer() {

	}

	public static TicketTransformer getInstance() {
		if (instance == null) {
			instance = new TicketTransformer();
		}
		return instance;
	}

	public AbstractSearchObject parseBeanToSearchObject(
			ProcessObject processObject, Map<String, Object> params) {
		// A null ticket yields null, which the reindex provider skips.
		if (processObject == null)
			return null;

		// Any method value other than "server" or "local" skips both branches. Class id and title
		// then stay unset and no business fields are added, but the common properties below are
		// still filled.
		String method = (String) params.get("method");
		SearchModuleObject dso = new SearchModuleObject();
		Map<String, Object> propertiesMap = new HashMap<String, Object>();
		Map<String, Object> propsMap = new HashMap<String, Object>();

		TicketDataService ticketDataService = AisServiceManager.getInstance()
				.getTicketDataService();
		try {
			if ("server".equals(method)) {
				// Server mode takes the field map exactly as TicketDataService returns it.
				propsMap = ticketDataService.loadBizObject(
						processObject.getBizModuleId(), processObject.getId());
				dso.setClassId(ticketDataService.loadBizModule(
						processObject.getBizModuleId()).getName());
				dso.setTitle(ticketDataService.getTitle(processObject));
				propertiesMap.put("创建人",
						ticketDataService.getCreator(processObject));
			} else if ("local".equals(method)) {
				// 本地处理
				dso.setClassId(BizObjectFacadeMgr
						.getInstance()
						.getBizModuleFacade()
						.loadBizModule(processObject.getBizModuleId())
						.getName());
				// 工单标题
				dso.setTitle(processObject.getTitle());
				// 加载业务对象数据
				@SuppressWarnings("deprecation")
				AbstractBizObject bizObject = (AbstractBizObject) BizObjectFacadeMgr
						.getInstance()
						.getBizObjectFacade()
						.loadBizObject(processObject.getBizModuleId(),
								processObject.getId());
				// A missing business object leaves propsMap empty instead of failing.
				if (bizObject != null) {
					propsMap = processBizObject(bizObject);
				}
				// The creator property is added only when the ticket has a creator.
				if (processObject.getCreator() != null) {
					propertiesMap.put("创建人", processObject.getCreator()
							.getName());
				}

			}
			dso.setModuleId("工单");
			// The composite id matches the one the interceptor builds for delete tasks, so deletes
			// remove this same document.
			dso.setId(processObject.getId() + '@'
					+ processObject.getProcessId() + '@'
					+ processObject.getBizModuleId());
			dso.setPermissionLevel(1);
			dso.setCoreName("core_ticket");
			dso.setType("2");

			// When the domain flag is off, domainId stays an empty string, no domain property is
			// added, and the attachment helper receives null.
			boolean bool = AisServiceUtil.getPropertyValue("ais.domain.enable");
			String domainId = "";
			if (bool) {
				domainId = ticketDataService.getDomainIdByProcId(processObject
						.getId());
				propertiesMap.put("domainId", domainId);
			}

			propertiesMap.put("模块", "工单");
			propertiesMap.put("状态", processObject.getStatus());
			propertiesMap
					.put("更新时间",
							processObject.getUpdateDate() == null ? null
									: AisServiceUtil.formatDate(processObject
											.getUpdateDate()));
			// Finish status 0, 1 and 2 map to fixed texts; any other value adds no finish-status
			// property.
			if (processObject.getFinishStatus() == 0) {
				propertiesMap.put("完成状态", "未流转结束");
			} else if (processObject.getFinishStatus() == 1) {
				propertiesMap.put("完成状态", "成功结束");
			} else if (processObject.getFinishStatus() == 2) {
				propertiesMap.put("完成状态", "已取消");
			}
			// Business fields are merged last, so a field labelled the same as a fixed key, such
			// as the status key, replaces it.
			propertiesMap.putAll(propsMap);
			KbDataService knowledgeService = AisServiceManager.getInstance()
					.getKbDataService();
			// Attachments are looked up under the module id plus ".attachFile", e.g.
			// "M1.attachFile", together with the ticket id.
			List list = knowledgeService.getUploadFiels(
					processObject.getBizModuleId() + ".attachFile",
					processObject.getId());
			AisServiceUtil.assemblyAttachment(dso, list, bool ? domainId : null);

		} catch (RemoteException e) {
			throw new RuntimeException(
					"RMI远程调用接口TicketDataService失败！e=", e);
		}
		dso.setPropertiesMap(propertiesMap);
		return dso;
	}

	/**
	 * Flattens a business object into a label-to-value map. Properties without a field or label
	 * are skipped. Dates become toString text, the "id" field is dropped, and radiogroup values
	 * are mapped through processDefaultValue. bizCode values are replaced by the code's label, and
	 * reporter or department ids by names from KbDataService. Any other field keeps its raw value,
	 * and a later property with the same label overwrites an earlier one.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> processBizObject(
			AbstractBizObject bizObject) throws RemoteException {
		if (bizObject == null)
			return Collections.emptyMap();

		Map<String, Object> propertiesMap = new HashMap<String, Object>();
		// 取出所有属性
		List<BizProperty> bizProps = bizObject.getProperties();
		KbDataService kbDataService = AisServiceManager.getInstance()
				.getKbDataService();
		for (BizProperty bizProp : bizProps) {
			BizField bizField = bizProp.getBizField();
			if (null != bizField
					&& !StringUtils.isEmpty(bizField.getLabel())) {

				// The date check runs before the "id" test, so a Date-valued field is stored even
				// if its code is "id".
				if (AisServiceUtil.invokeGet(bizObject, bizField.getCode()) instanceof Date) {
					// 传入识别码，通过工具类获得实际值
					Date date = (Date) AisServiceUtil.invokeGet(bizObject,
							bizField.getCode());
					propertiesMap.put(bizField.getLabel(), date.toString());
				} else if ("id".equals(bizField.getCode())) {
					continue;
				} else if ("radiogroup".equals(bizField.getType())) {
					BizFieldImpl bizFieldImpl = ((BizFieldImpl) bizField);
					CustomField customField = bizFieldImpl.getDynaField()
							.getCustomField();
					String defaultValue = customField.getDefaultValue();
					String val = (String) AisServiceUtil.invokeGet(
							bizObject, bizField.getCode());
					String value = processDefaultValue(defaultValue, val);
					propertiesMap.put(bizField.getLabel(), value);
				} else if ("bizCode".equals(bizField.getType())) {
					String val = (String) AisServiceUtil.invokeGet(
							bizObject, bizField.getCode());
					// A null code value is stored as null without a code lookup.
					if (val == null) {
						propertiesMap.put(bizField.getLabel(), val);
						continue;
					}
					BizCode bizcode = BizCodeFacadeMgr.getInstance()
							.getBizCodeFacade().getBizCode(val);
					propertiesMap.put(bizField.getLabel(),
							bizcode.getLabel());
				} else if ("报告人".equals(bizField.getLabel())) {
					String id = (String) AisServiceUtil.invokeGet(
							bizObject, bizField.getCode());
					// The reporter is stored under the fixed reporter key with the user name
					// looked up from the id.
					String userName = kbDataService.getUserNameById(id);
					propertiesMap.put("报告人", userName);
				} else if ("报告部门".equals(bizField.getLabel())) {
					String id = (String) AisServiceUtil.invokeGet(
							bizObject, bizField.getCode());
					String deptName = kbDataService.getDepartmentById(id);
					propertiesMap.put("报告部门", deptName);
				} else {
					propertiesMap.put(
							bizField.getLabel(),
							AisServiceUtil.invokeGet(bizObject,
									bizField.getCode()));
				}
			}
		}
		return propertiesMap;
	}

	/**
	 * Maps a stored radiogroup value to its display text using pairs in the field's default value.
	 * Entries are separated by "$?$" and each entry is value "$^$" text. For example, default
	 * "a$^$Apple$?$b$^$Banana" with value "b" returns "Banana". An unmatched value is returned
	 * unchanged, and a null value returns null.
	 */
	private static String processDefaultValue(String defaultValue, String value) {
		if (value == null)
			return null;
		String[] defValues = defaultValue.split("\\$\\?\\$");
		for (String defValue : defValues) {
			String def[] = defValue.split("\\$\\^\\$");
			if (value.equals(def[0])) {
				return def[1];
			}
		}
		return value;
	}
}
