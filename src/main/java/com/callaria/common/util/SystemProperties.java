/*
 * Reads JVM system properties as strings, dates, booleans and integers. The check methods require
 * the property and throw IllegalArgumentException when it is absent, or when it is not a valid
 * integer or date. The get methods return a default when the property is absent, and getInteger
 * also falls back to the default with a warning when parsing fails.
 */
package com.callaria.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 从系统属性值中获取参数值。
 *
 */
public class SystemProperties {
	private static final Log logger = LogFactory.getLog(SystemProperties.class);
    private static final SimpleDateFormat DATETIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static String checkString(String name) {
        String value = System.getProperty(name);
        if (value == null)
            throw new IllegalArgumentException(String.format("必需的参数[%s]未提供", name));
        else
            return value;
    }

    public static Date checkDate(String name) {
        String text = checkString(name);
        try {
            // SimpleDateFormat keeps mutable parse state, so every parse locks this one shared
            // instance.
            synchronized (DATETIME_FORMAT) {
                // The text must match yyyy-MM-dd HH:mm:ss from its start. For example,
                // "2020-01-01" alone fails and becomes IllegalArgumentException.
                return DATETIME_FORMAT.parse(text);
            }
        } catch (ParseException e) {
            throw new IllegalArgumentException(String.format("必需的参数[%s]未按正确的日期格式[yyyy-MM-dd HH:mm:ss]提供", name), e);
        }
    }

    public static boolean getBoolean(String name, boolean defaultValue) {
        String value = getString(name);
        if (value == null)
            return defaultValue;
        try {
            // Boolean.parseBoolean does not throw. Any value other than a case-insensitive "true",
            // for example "yes", gives false rather than the default.
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
        	logger.warn(String.format("读取配置项[%s]布尔型失败，值[%s]，将使用默认值[%b]。错误：%s", name, value, defaultValue, e));
        	logger.debug("堆栈：", e);
            return defaultValue;
        }
    }
    
    /**
     * Absent gives false.
     */
    public static boolean getBoolean(String name) {
        return getBoolean(name, false);
    }

    public static String getString(String name) {
        // Returns null when the property is absent, and the typed getters use that null to decide
        // when to return their default.
        Object value = System.getProperty(name);
        if (value == null)
            return null;
        else
            return value.toString();
    }

    public static String getString(String name, String defaultValue) {
        Object value = System.getProperty(name);
        if (value == null)
            return defaultValue;
        else
            return value.toString();
    }

    public static int checkInteger(String name) {
        try {
            // A present but non-numeric value, for example "12a", is wrapped in
            // IllegalArgumentException with the cause kept.
            return Integer.parseInt(checkString(name));
        }
        catch (NumberFormatException e) {
            throw new IllegalArgumentException(String.format("必需的参数[%s]未按正确的数字格式提供", name), e);
        }
    }

    public static boolean checkBoolean(String name) {
        try {
            // Only absence throws here. Unparsable text such as "on" simply returns false.
            return Boolean.parseBoolean(checkString(name));
        }
        catch (NumberFormatException e) {
            throw new IllegalArgumentException(String.format("必需的参数[%s]未按正确的数字格式提供", name), e);
        }
    }

    public static int getInteger(String name, int defaultValue) {
        String value = getString(name);
        if (value == null)
            return defaultValue;
        try {
            // Unparsable text, for example "ten", logs a warning, logs the stack at debug level
            // and returns defaultValue.
            return Integer.parseInt(value);
        } catch (Exception e) {
        	logger.warn(String.format("读取配置项[%s]数值型失败，值[%s]，将使用默认值[%s]。错误：%s", name, value, defaultValue, e));
        	logger.debug("堆栈：", e);
            return defaultValue;
        }
    }

    public static int getInt(String name, int defaultValue) {
        // Alias for getInteger, with identical parsing, logging and default handling.
        return getInteger(name, defaultValue);
    }
}
