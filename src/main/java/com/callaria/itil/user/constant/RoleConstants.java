/*
 * Role codes held as string constants: one system administrator role and five roles whose codes
 * share the incident_ prefix, each explained by its trailing comment.
 */
package com.callaria.itil.user.constant;

public interface RoleConstants {
	public static final String RL_SYS_SUPER_ADMIN = "sys_super_admin";// 系统管理员

	public static final String RL_INCIDENT_RECORDER = "incident_recorder";// 流程受理人
	public static final String RL_INCIDENT_SERVICEDESK = "incident_serviceDesk";// 服务台
	public static final String RL_INCIDENT_FIRSTLINE = "incident_firstLine";// 一线工程师
	public static final String RL_INCIDENT_SECONDLINE = "incident_secondLine";// 二线工程师
	public static final String RL_INCIDENT_MANAGER = "incident_manager";// 事件经理
}
