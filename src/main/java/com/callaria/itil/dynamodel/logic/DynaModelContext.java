/*
 * Loads fieldTypes.xml from this package once, in the static initializer, turning each type
 * element into an unmodifiable attribute map and a FieldDataType instance keyed by its id, both in
 * file order. Any failure while reading or instantiating aborts class initialization, so every
 * later use of the class fails. Lookups throw IllegalArgumentException for unknown ids, and the
 * list method returns a new list on each call.
 */
package com.callaria.itil.dynamodel.logic;

import com.callaria.itil.dynamodel.bean.FieldDataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 字段类型配置（classpath中本包下的fieldTypes.xml）：每个type元素的属性为一个类型定义，
 * class属性为其实现类（FieldDataType或其子类，取不到时用FieldDataType）。
 */
public class DynaModelContext {
	private static final Log logger = LogFactory.getLog(DynaModelContext.class);

	/** 配置参数文本中各项间的分隔符 */
	public static final String sep_item = "$@$";

	/** 配置参数文本中一项内键与值间的分隔符 */
	public static final String sep_keyValue = "$^$";

	private static final Map<String, Map<String, String>> defines = new LinkedHashMap<String, Map<String, String>>();

	private static final Map<String, FieldDataType> types = new LinkedHashMap<String, FieldDataType>();

	static {
		try {
			Document doc = new SAXReader().read(DynaModelContext.class.getResource("fieldTypes.xml"));
			for (Object o : doc.getRootElement().elements("type")) {
				Map<String, String> define = new LinkedHashMap<String, String>();
				for (Object a : ((Element) o).attributes())
					define.put(((Attribute) a).getName(), ((Attribute) a).getValue());
				define = Collections.unmodifiableMap(define);
				FieldDataType type = newType(define.get("class"));
				type.setDefine(define);
				// A repeated id replaces the earlier entry but keeps its original position in both
				// maps.
				defines.put(define.get("id"), define);
				types.put(define.get("id"), type);
			}
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * A missing class name or a class not on the classpath gives a plain FieldDataType; other
	 * failures, such as a class of the wrong type or one without a public no-argument constructor,
	 * propagate and stop initialization.
	 */
	private static FieldDataType newType(String clzName) throws Exception {
		if (clzName == null)
			return new FieldDataType();
		try {
			return (FieldDataType) Class.forName(clzName).newInstance();
		} catch (ClassNotFoundException e) {
			logger.warn("字段类型的实现类" + clzName + "不存在，按一般字段处理");
			return new FieldDataType();
		}
	}

	/**
	 * 字段类型；没有该类型时抛出IllegalArgumentException。
	 */
	public static FieldDataType getFieldType(String typeId) {
		FieldDataType type = types.get(typeId);
		if (type == null)
			throw new IllegalArgumentException("没有字段类型：" + typeId);
		return type;
	}

	/**
	 * 字段类型的定义（配置中type元素的属性）；没有该类型时抛出IllegalArgumentException。
	 */
	public static Map<String, String> getTypeDefine(String typeId) {
		getFieldType(typeId);
		return defines.get(typeId);
	}

	/**
	 * 全部字段类型的定义，按配置中的顺序。
	 */
	public static List<Map<String, String>> getSystemFieldsList() {
		return new ArrayList<Map<String, String>>(defines.values());
	}
}
