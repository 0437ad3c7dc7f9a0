package com.callaria.coss.user.acm.entity;

/**
 * 域关联到域的类型<br>
 * 
 * @see DomainAssociation#getType()
 */
public interface DomainAssociationType {

	/** 联合工单与表单领域关联 */
	public static final String JOINWORK_ENGINE_DOMAIN = "joinworkEngineDomomain";
	
	/** 专家休假领域关联 */
	public static final String ROTA_TIME = "rota_time";
	
	/** 表单模板域关联 */
	public static final String FORM_TEMPLATE_DOMAIN = "formTemplateDomain";
}
