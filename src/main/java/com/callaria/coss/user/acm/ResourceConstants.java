/*
 * String constants for resource class ids, special permission codes, the root domain id and the
 * system user id, plus an enum that pairs resource class ids with Chinese display names.
 * DYNA_MODULE_BIZID keeps several module ids in one comma-separated string rather than in separate
 * constants. Seven RES_CLASS constants are declared. Live view and alert view have no enum
 * constant, so the enum covers five of them.
 */
package com.callaria.coss.user.acm;

/**
 * 资源相关常量接口类</p>
 * 
 */
public interface ResourceConstants {

    /**
     * 资源类别
     */

    //业务模块分类
    public static final String RES_CLASS_BIZ_MODULE = "itsm_bizModule";
    // 知识类别
    public static final String RES_CLASS_KNOWNLEDGE_TYPE = "itsm_kb_knownledgeType";
    // 值班时间
    public static final String RES_CLASS_ROTA_TIME = "itsm_rota_category";
    // 资源管理
    public static final String RES_CLASS_RES_MANAGE = "itsm_cmdb";
    //内置报表
    public static final String RES_CLASS_REPORT = "itsm_report";
    // 实时视图
    public static final String RES_CLASS_LIVE_VIEW = "live_view";
    // 告警视图
    public static final String RES_CLASS_ALERT_VIEW = "alert_view";

    /**
     * 动态模块的业务ID
     */
    public static final String DYNA_MODULE_BIZID = "incident,problem,change,bulletin,processObject,kb";

    // 告警模块特殊权限
    public static final String ALERT_MANAGER = "alert_manager";// 告警模块管理权

    // 报表特殊权限
    public static final String REPORT_MANAGER = "report_manager";// 报表管理权

    // 实时视图特殊权限
    public static final String LIVE_MANAGER = "itsm_livePlatform_module_edit";// 实时视图管理权

    // 资源特殊权限
    public static final String CMDB_MANAGER = "itsm_cmdb_resource_mgr";// cmdb管理权

    // cmdb
    public static final String DEFAULT_ROOT_DOMAIN = "rootDomain"; // 资源数据根域的id

    // 默认系统用户
    public static final String SYSTEM_USER_ID = "id_system";

    /**
     * Each constant's id is one of the RES_CLASS values above, and its name is a Chinese label.
     * Both fields are set only by the constructor.
     */
    public enum ResourceType {
        /**
         * REPORT_SELF uses RES_CLASS_REPORT as its id, so its enum name and its id name differ.
         */
        BIZ_MODULE(RES_CLASS_BIZ_MODULE, "动态业务模块"), KNOWNLEDGE_TYPE(RES_CLASS_KNOWNLEDGE_TYPE, "知识类别"), ROTA_TIME(
                RES_CLASS_ROTA_TIME, "值班时间"), RES_MANAGE(RES_CLASS_RES_MANAGE, "资源管理"), REPORT_SELF(RES_CLASS_REPORT,
                "统计分析报表");

        private String id;
        private String name;

        private ResourceType(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

    }

}
