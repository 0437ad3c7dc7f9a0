package com.callaria.cmdb.api.model;

import com.callaria.coredb.entity.CIGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the model service of the CMDB client (com.callaria.cmdb.api, the client of the
 * CMDB server, a separate program that is not to be had). It answers from the CMDB's built-in
 * templates that the program writes to or reads: the roots "Object" and "Relationship", the
 * internal units, departments and staff the ACM sync keeps (ids named by the text resources
 * resource.outfit.innerOutfit.id, resource.organization.department.id, resource.hr.employee.id)
 * and the self-service desk's virtual address book. It also keeps the CI groups (navigation
 * nodes) of this process.
 */
public class ModelService {
	/**
	 * id (null: the code), code, name, parent code, then the attributes as "code:name", with
	 * ":dataType" (default "string") and ":id" (default templateCode.code) where they differ.
	 */
	private static final String[][] BUILT_IN = {
			{ null, "Object", "配置项", null },
			{ null, "Relationship", "关系", null },
			{ null, "outfit", "单位", "Object" },
			{ null, "innerOutfit", "内部单位", "outfit", "name:名称", "superiorOrg:上级单位" },
			{ null, "organization", "组织", "Object" },
			{ null, "department", "部门", "organization", "name:名称", "superiorDept:上级部门", "belongtoOutfit:所属单位" },
			{ null, "hr", "人员", "Object" },
			{ null, "employee", "内部人员", "hr", "name:名称", "telephone:电话", "mobile:手机", "email:电子邮件",
					"ossCanLogin:可登录OSS", "ossAcount:OSS帐号", "org:所属组织" },
			{ "86625d7b-c328-4df1-8461-2c9691865b3d", "virtualAddressBook", "虚拟通讯录", "hr", "name:名称",
					"telephone:电话", "mobile:手机", "email:电子邮件", "org:所属组织",
					"loginAccount:登录帐号:string:17d05592-2075-42b9-a0f5-9457ac4200b4",
					"loginPassword:登录密码:string:36f15cfa-3080-4875-964c-a9dfac21e0a0", "lastLoginTime:上次登录时间:date" } };

	private final Map<String, Template> templates = new LinkedHashMap<String, Template>();
	private final Map<String, CIGroup> ciGroups = new HashMap<String, CIGroup>();

	public ModelService() {
		for (String[] spec : BUILT_IN) {
			Template template = new Template(spec[0] == null ? spec[1] : spec[0], spec[1], spec[2],
					getTemplateByCode(spec[3]));
			for (int i = 4; i < spec.length; i++) {
				String[] attr = (spec[i] + "::").split(":", -1);
				template.attributes.add(new Attribute(attr[3].length() > 0 ? attr[3] : template.code + "." + attr[0],
						attr[0], attr[1], attr[2].length() > 0 ? attr[2] : "string"));
			}
			templates.put(template.id, template);
		}
	}

	public Template getTemplateById(String id) {
		return templates.get(id);
	}

	public Template getTemplateByCode(String code) {
		for (Template template : templates.values())
			if (template.code.equals(code))
				return template;
		return null;
	}

	public Template[] getTemplateByRoot() {
		return getTemplateByParentId(null);
	}

	public Template[] getTemplateByParentId(String parentId) {
		List<Template> children = new ArrayList<Template>();
		for (Template template : templates.values())
			if (parentId == null ? template.parentId == null : parentId.equals(template.parentId))
				children.add(template);
		return children.toArray(new Template[children.size()]);
	}

	/** An unknown template has no attributes. */
	public Attribute[] getAttributeByTemplateId(String templateId) {
		Template template = getTemplateById(templateId);
		return template == null ? new Attribute[0] : template.attributes.toArray(new Attribute[template.attributes.size()]);
	}

	public Attribute[] getAttributeByTemplateCode(String templateCode) {
		Template template = getTemplateByCode(templateCode);
		return getAttributeByTemplateId(template == null ? null : template.id);
	}

	public Attribute getAttributeByCode(String templateCode, String code) {
		for (Attribute attribute : getAttributeByTemplateCode(templateCode))
			if (attribute.getCode().equals(code))
				return attribute;
		return null;
	}

	public Attribute getAttributeById(String id) {
		for (Template template : templates.values())
			for (Attribute attribute : template.attributes)
				if (attribute.id.equals(id))
					return attribute;
		return null;
	}

	/** Removes the group and every group below it. */
	public synchronized void deleteCiGroupById(String id) {
		for (Iterator<CIGroup> it = ciGroups.values().iterator(); it.hasNext();)
			for (CIGroup group = it.next(); group != null; group = group.getParent())
				if (group.getId().equals(id)) {
					it.remove();
					break;
				}
	}
}
