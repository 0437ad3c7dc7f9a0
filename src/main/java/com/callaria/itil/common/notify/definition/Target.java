/*
 * Holds one notification target parsed by NotifyConfig: name, subject, template, condition script,
 * a summed notify-type number and extra string parameters.
 */
package com.callaria.itil.common.notify.definition;

import java.util.HashMap;
import java.util.Map;

/**
 * 通知目标定义
 *
 */
public class Target {
    // 通知目标名称
    private String name;

    // 目标类型,由名称按逗号拆分
    private String[] targetTypes;

    // 采用的模板
    private String template;

    // 邮件主题
    private String subject;

    // 使用的通知类型(各类型常量值之和)
    private int notifyType;

    // 扩展参数
    private Map<String, Object> extParam = new HashMap<String, Object>();

    // 条件脚本
    private String conditionScript;

    /**
     * Returns the live map, so changes made by callers show up in this target.
     */
    public Map<String, Object> getExtParam() {
        return extParam;
    }

    public void addExtParam(String key, String value) {
        extParam.put(key, value);
    }

    public String getName() {
        return name;
    }

    /**
     * Also splits the name on commas into targetTypes, so "a,b" yields two types; a null name
     * throws NullPointerException.
     */
    public void setName(String name) {
        this.name = name;
        this.targetTypes = name.split(",");
    }

    public String[] getTargetTypes() {
        return targetTypes;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getConditionScript() {
        return conditionScript;
    }

    public void setConditionScript(String conditionScript) {
        this.conditionScript = conditionScript;
    }

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
