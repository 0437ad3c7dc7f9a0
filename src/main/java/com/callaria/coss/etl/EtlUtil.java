/*
 * Resolves ETL settings and the directory paths built from them. Every lookup goes through
 * getConfigVal, which takes a non-blank value from SystemProperties first, then a JVM system
 * property with the same key, then the caller's default. The bin and etl_pkg paths are built from
 * getEtlHome, and the default job index file is built from the etl_pkg path.
 */
package com.callaria.coss.etl;

import com.callaria.common.util.SystemProperties;

/**
 * ETL相关的系统配置工具类
 */
public class EtlUtil {

    /**
     * ETL目录的路径
     */
    public static final String SYS_PROP_ETL_HOME = "carrier.etl.home";

    /**
     * 系统编码
     */
    public static final String SYS_PROP_ETL_ENCODING = "carrier.etl.encoding";

    /**
     * Kettle作业定义索引文件的名称
     */
    public static final String SYS_PROP_ETL_JOBS_INDEX_FILE = "carrier.etl.kettle.jobIndexFile";

    /**
     * 作业计划间隔时间（毫秒数）
     */
    public static final String SYS_PROP_SCHEDULE_PERIOD = "carrier.etl.kettle.schedule.period";

    /**
     * 是否启用数据仓库功能
     */
    public static boolean isDWEnabled() {
        // Only "true", in any letter case, enables the feature; an unset key counts as enabled,
        // and any other text such as "yes" disables it.
        return Boolean.parseBoolean(getConfigVal("carrier.etl.dw.enable", "true"));
    }

    /**
     * 获取ETL主目录
     * 
     * @return ETL主目录，未配置时为当前工作目录下的etl目录
     */
    public static String getEtlHome() {
        return getConfigVal(SYS_PROP_ETL_HOME, System.getProperty("user.dir") + "/etl");
    }

    public static String getEtlBinDir() {
        return getEtlHome() + "/bin";
    }

    public static String getEtlDwDir() {
        return getEtlHome() + "/etl_pkg";
    }

    /**
     * 获取Kettle作业定义索引文件的名称
     */
    public static String getEtlJobIndexFile() {
        // A configured value replaces the whole path; otherwise a home of /opt/app/etl gives
        // /opt/app/etl/etl_pkg/all_job.xml.
        return getConfigVal(SYS_PROP_ETL_JOBS_INDEX_FILE, getEtlDwDir() + "/all_job.xml");
    }

    /**
     * 获取系统编码
     * 
     * @return 系统编码
     */
    public static String getSystemEncoding() {
        return getConfigVal(EtlUtil.SYS_PROP_ETL_ENCODING, System.getProperty("file.encoding"));
    }

    /**
     * 获取作业调度的间隔，即每次完成任务之后，延迟多少毫秒后再进行下一轮任务调度
     */
    public static long getSchedulePeriod() {
        // 1000 * 60 * 60 = 3,600,000 ms, one hour.
        final long defaultVal = 1000 * 60 * 60;
        final String value = getConfigVal(SYS_PROP_SCHEDULE_PERIOD, null);
        if (value == null || value.length() == 0)
            return defaultVal;
        // Text that does not parse, such as "1h", falls back to one hour; zero or negative numbers
        // are returned as parsed.
        try {
            return Long.parseLong(value);
        } catch (final Exception e) {
            return defaultVal;
        }
    }

    /**
     * 获取指定key的系统配置值
     * 
     * @param confKey key
     * @param defaultVal 默认值
     * @return 返回指定key的系统配置值，查找顺序为系统配置文件、java虚拟机启动参数、默认值
     */
    public static String getConfigVal(final String confKey, final String defaultVal) {
        final String value = SystemProperties.getString(confKey);
        // A blank value here counts as unset, but a blank JVM property below is returned as it is.
        if (value != null && value.trim().length() > 0)
            return value;
        return System.getProperty(confKey, defaultVal);
    }

    /**
     * If either argument is null the result is false, so two nulls are not equal.
     */
    public static boolean isEqual(String str1, String str2) {
        if (str1 == null || str2 == null)
            return false;
        return str1.equals(str2);
    }
}
