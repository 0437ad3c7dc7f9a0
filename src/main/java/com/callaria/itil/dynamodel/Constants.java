/*
 * Shared constants for dynamic model storage: the column names for string, number, date and
 * long-text values, the extAttrsValues field-name prefix, and the item and key-value separators
 * for the a=b@c=d extprops format. The separators are copied from DynaModelContext when this class
 * initializes.
 */
package com.callaria.itil.dynamodel;

import com.callaria.itil.dynamodel.logic.DynaModelContext;

import java.io.Serializable;

public final class Constants implements Serializable {
	
	/**
	 * 空串
	 */
	public static final String EMPTY_STRING = "";
	
	/**
	 * 一般数据存取字段名
	 */
	public static final String STRING_VALUE = "string_value";
	
	/**
	 * number数值类型存取字段名
	 */
	public static final String NUMBER_VALUE = "number_value";
	
	/**
	 * date日期类型存取字段名
	 */
	public static final String DATE_VALUE = "date_value";
	
	/**
	 * 长字符串文本类型存取字段名
	 */
	public static final String TEXT_VALUE = "text_value";

	/**
	 * 字段名前缀
	 */
	public static final String FIELD_PREFIX = "extAttrsValues";
    
    /** 用于在ticket_def的extprops的a=b@c=d@...格式中使用的分隔项用分隔符 */
	public static final String SEPERATOR_ITEMS = DynaModelContext.sep_item;

	/** 用于在ticket_def的extprops的a=b@c=d@...格式中分隔每项内的“key=value”的分隔符 */
	public static final String SEPERATOR_KEY_VALUE = DynaModelContext.sep_keyValue;

	/**
	 * 序列版本号
	 */
	private static final long serialVersionUID = 427387160394640612L;
}
