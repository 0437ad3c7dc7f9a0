/*
 * Holds the module code strings that AuditLogger.audit selects by module index 1 to 5, in the
 * order the constants are declared here.
 */
package com.callaria.common.util;

public class ModuleConstant {

	/** 用户管理 */
	public static final String USERMANAGEMENT = "COSS_MODULE_USERMANAGEMENT";

	/** 运维管理 */
	public static final String MAINTAINMANAGEMENT = "COSS_MODULE_MAINTAINMANAGEMENT";

	/** 资源管理 */
	public static final String RESOURCEMANAGEMENT = "COSS_MODULE_RESOURCEMANAGEMENT";

	/** 系统管理 */
	public static final String SYSTEMMANAGEMENT = "COSS_MODULE_SYSTEMMANAGEMENT";

	/** 考勤管理 */
	public static final String ATTENDANCEMANAGEMENT = "COSS_MODULE_ATTENDANCEMANAGEMENT";

}
