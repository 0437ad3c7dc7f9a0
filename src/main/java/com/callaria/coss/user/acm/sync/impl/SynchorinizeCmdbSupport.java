/*
 * Copies user-directory departments, organizations and users into CMDB instances and records which
 * resource domain each one belongs to. Each createInstance overload asks the CMDB model service
 * for the template's attributes, picks the ones it needs by attribute code, and fills the
 * instance's value set from the entity. The instance id is the entity id, so getRealInstance with
 * that id shows whether the object is already in CMDB. Subclasses build an instance, pass it to
 * saveInstance, and then call saveResDomainMap with the same entity id.
 */
package com.callaria.coss.user.acm.sync.impl;

import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.acm.user.entity.Department;
import com.callaria.acm.user.entity.Organization;
import com.callaria.acm.user.entity.User;
import com.callaria.cmdb.api.data.AttributeValue;
import com.callaria.cmdb.api.data.AttributeValueSet;
import com.callaria.cmdb.api.data.GlobalDataRegion;
import com.callaria.cmdb.api.data.Instance;
import com.callaria.cmdb.api.data.InstanceSource;
import com.callaria.cmdb.api.model.Attribute;
import com.callaria.cmdb.api.model.Template;
import com.callaria.cmdb.api.service.CMDBServiceFactory;
import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.component.bizcode.logic.BizCodeFacadeMgr;
import com.callaria.coss.user.acm.ResServiceProvider;
import com.callaria.coss.user.acm.entity.ResDomainMap;
import com.callaria.coss.user.acm.logic.LogicManager;
import com.callaria.coss.user.acm.logic.ResDomainMapLogic;

import java.util.List;

public class SynchorinizeCmdbSupport {
	/**
	 * Attributes are looked up by template code here, but by template id in the other two
	 * overloads. Returns null unless the template has all three of name, superiorDept and
	 * belongtoOutfit, and nothing is added to the value set in that case.
	 */
	Instance createInstance(Template department, Department dept) {
		Instance inst = new Instance();
		inst.setTemplateCode(department.getCode());
		inst.setId(dept.getId());
		AttributeValueSet avList = inst.getValues();
		Attribute name = null;
		Attribute superiorDept = null;
		Attribute belongtoOutfit = null;
		for (Attribute attr : CMDBServiceFactory.getDefault().getModelService().getAttributeByTemplateCode(
				department.getCode())) {
			if (attr.getCode().equals("name")) {
				name = attr;
			} else if (attr.getCode().equals("superiorDept")) {
				superiorDept = attr;
			} else if (attr.getCode().equals("belongtoOutfit")) {
				belongtoOutfit = attr;
			}
		}
		// 值集合
		if (name != null && superiorDept != null && belongtoOutfit != null) {
			avList.add(new AttributeValue(name.getCode(), dept.getName()));
			avList.add(new AttributeValue(superiorDept.getCode(), dept.getParentId()));
			// belongtoOutfit is written only when CMDB already holds an instance with the
			// department's org id. A department whose organization is not yet in CMDB is saved
			// with no owning unit.
			Instance ins = getRealInstance(dept.getOrgId());
			if (ins != null) {
				avList.add(new AttributeValue(belongtoOutfit.getCode(), dept.getOrgId()));
			}
			return inst;
		}
		return null;
	}

	/**
	 * Returns null unless the template has both name and superiorOrg. superiorOrg takes the
	 * organization's parent id as it is.
	 */
	Instance createInstance(Template department, Organization org) {
		Instance inst = new Instance();
		inst.setTemplateCode(department.getCode());
		inst.setId(org.getId());
		AttributeValueSet avList = inst.getValues();
		Attribute name = null;
		Attribute superiorOrg = null;
		for (Attribute attr : CMDBServiceFactory.getDefault().getModelService().getAttributeByTemplateId(
				department.getId())) {
			if (attr.getCode().equals("name")) {
				name = attr;
			} else if (attr.getCode().equals("superiorOrg")) {
				superiorOrg = attr;
			}
		}
		// 值集合
		if (name != null && superiorOrg != null) {
			avList.add(new AttributeValue(name.getCode(), org.getName()));
			avList.add(new AttributeValue(superiorOrg.getCode(), org.getParentId()));
			return inst;
		}
		return null;
	}

	/**
	 * Looks the id up in the global instance region; the callers treat a null result as meaning no
	 * such instance exists.
	 */
	Instance getRealInstance(String id) {
		return CMDBServiceFactory.getDefault().getDataService().getInstanceById(GlobalDataRegion.INSTANCE, id);
	}

	/**
	 * Unlike the other overloads, this one has no null check on the attributes it finds, so each
	 * attribute code it uses must exist on the employee template.
	 */
	Instance createInstance(Template employee, User user) {
		Instance inst = new Instance();
		inst.setTemplateCode(employee.getCode());
		inst.setId(user.getId());
		AttributeValueSet avList = inst.getValues();
		Attribute telephone = null;
		Attribute name = null;
		Attribute mobile = null;
		Attribute email = null;
		Attribute ossCanLogin = null;
		Attribute ossAcount = null;
		Attribute org = null;
		for (Attribute attr : CMDBServiceFactory.getDefault().getModelService().getAttributeByTemplateId(
				employee.getId())) {
			if (attr.getCode().equals("name")) {
				name = attr;
			} else if (attr.getCode().equals("telephone")) {
				telephone = attr;
			} else if (attr.getCode().equals("mobile")) {
				mobile = attr;
			} else if (attr.getCode().equals("email")) {
				email = attr;
			} else if (attr.getCode().equals("mobile")) {
				mobile = attr;
			} else if (attr.getCode().equals("ossCanLogin")) {
				ossCanLogin = attr;
			} else if (attr.getCode().equals("ossAcount")) {
				ossAcount = attr;
			} else if (attr.getCode().equals("org")) {
				org = attr;
			}
		}
		avList.add(new AttributeValue(name.getCode(), user.getName()));
		avList.add(new AttributeValue(telephone.getCode(), user.getPhone()));
		avList.add(new AttributeValue(mobile.getCode(), user.getMobile()));
		// Users with status 0 or 2 count as able to log in. All other status values mean they
		// cannot.
		boolean canLogin = (user.getStatus() == 0 || user.getStatus() == 2);
		List<BizCodeBean> bizCodes = BizCodeFacadeMgr.getInstance().getBizCodeMgrFacade().getBizCodesByBizName(
				"boolean");
		BizCodeBean falseBean = null, trueBean = null;
		// In the "boolean" business code set, code "01" is taken as true and "02" as false. The
		// stored value is the chosen bean's dsId, not a Java boolean.
		for (int i = 0; i < bizCodes.size(); i++) {
			BizCodeBean bean = bizCodes.get(i);
			if ("01".equals(bean.getDsCode())) {
				trueBean = bean;
			} else if ("02".equals(bean.getDsCode())) {
				falseBean = bean;
			}
		}
		// If either code is missing from the set, ossCanLogin is left out of the value set.
		if (falseBean != null && trueBean != null) {
			avList
					.add(new AttributeValue(ossCanLogin.getCode(), canLogin ? trueBean.getDsId() : falseBean
							.getDsId()));
		}
		avList.add(new AttributeValue(ossAcount.getCode(), user.getAccount()));
		avList.add(new AttributeValue(email.getCode(), user.getEmail()));
		// The department wins over the organization. If CMDB has the user's department, org holds
		// the dept id. Otherwise it holds the org id if that org instance exists, and if neither
		// exists the attribute is not set.
		Instance deptInst = getRealInstance(user.getDeptId());
		Instance orgInst = getRealInstance(user.getOrgId());
		if (deptInst != null) {
			avList.add(new AttributeValue(org.getCode(), user.getDeptId()));
		} else if (orgInst != null) {
			avList.add(new AttributeValue(org.getCode(), user.getOrgId()));
		}
		return inst;
	}

	Template getTemplet(String id) {
		return CMDBServiceFactory.getDefault().getModelService().getTemplateById(id);
	}

	boolean saveInstance(Instance inst) {
		// The source key joins the instance id to a fixed prefix, so id "D1" is saved with source
		// "coss" and key "acm.D1". Returns true whenever saveInstance returns without throwing.
		InstanceSource source = new InstanceSource("coss", "acm." + inst.getId());
		CMDBServiceFactory.getDefault().getDataService().saveInstance(source, inst, null);
		return true;
	}

	/**
	 * Finds the resource registered under business id orgId in class "innerResClass-organization"
	 * and uses the first domain it belongs to. objId is then mapped into that domain.
	 */
	void saveResDomainMap(String objId, String orgId) {
		ResDomainMapLogic resDomainMapLogic = LogicManager.getInstance().getResDomainMapLogic();
		ResourceInstance resInstance = ResServiceProvider.getInstance().getResFacade().getResourceInstanceByBizId(
				"innerResClass-organization", orgId);
		String domainId = ResServiceProvider.getInstance().getResFacade().getDomainsByResource(
				resInstance.getId()).get(0).getId();

		ResDomainMap resDomainMap = new ResDomainMap(domainId, objId, Boolean.TRUE);
		List<ResDomainMap> resDomainMaps = resDomainMapLogic.queryResDomainMapsByCondition(resDomainMap);
		// Nothing changes if the mapping (domainId, objId, TRUE) already exists. Otherwise every
		// domain mapping for objId is removed and the single new one is added, so the object ends
		// up in this domain only.
		if (resDomainMaps == null || resDomainMaps.isEmpty()) {
			// 先删域-资源关系
			resDomainMap = new ResDomainMap();
			resDomainMap.setResId(objId);
			resDomainMapLogic.deleteResFromDomain(resDomainMap);
			resDomainMap = new ResDomainMap(domainId, objId, Boolean.TRUE);
			resDomainMapLogic.addResToDomain(resDomainMap);
		}
	}
}
