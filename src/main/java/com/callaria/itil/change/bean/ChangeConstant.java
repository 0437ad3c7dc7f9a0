/*
 * Shared string codes for the change module: one numeric code per change type, the ticket type
 * names, the workflow process names, a template business code and a bean type.
 */
package com.callaria.itil.change.bean;

public interface ChangeConstant {
	//变更 类型
	public static final String CHGTYPE_RFC = "1";	//rfc
	public static final String CHGTYPE_RELEASE = "2";	//release
	public static final String CHGTYPE_REQUIRE = "3";	//requirement
	public static final String CHGTYPE_DEVELOPE = "4";	//develope
	public static final String CHGTYPE_TEST = "5";	//test
	
	//Ticket类型
	public static final String TICKET_TYPE_RFC = "change";
	public static final String TICKET_TYPE_DEVELOPE = "chage_develope";
	public static final String TICKET_TYPE_TEST = "chage_test";
	
	//工作流定义
	public static final String PROCESS_NAME_RFC = "change";
	public static final String PROCESS_NAME_DEVELOPE = "chgDevelope";
	public static final String PROCESS_NAME_TEST = "chgTest";
	
	public static final String BIZCODE_TEMPLET = "change_templet";

	public static final String BEAN_TYPE = "change";
}
