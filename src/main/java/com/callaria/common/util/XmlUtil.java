package com.callaria.common.util;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * 
 * <p>
 * Description:JDOM的XML操作
 * </p>
 */
public class XmlUtil {

	/**
	 * 获取文档
	 * @param filePath 文件路径
	 * @throws JDOMException 
	 * @throws IOException 
	 */
	public static Document getDoc(String filePath) throws JDOMException,
			IOException {
		// External general and parameter entities are turned off so the file cannot pull in
		// outside content.
		SAXBuilder builder = new SAXBuilder();
		// 禁止解析外部实体
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = null;
		doc = builder.build(new File(filePath));
		return doc;
	}

	/**
	 * 映射文档属性值
	 * @param node 当前节点对象
	 * @param map 映射容器
	 * @param key key属性名
	 * @param value value属性名
	 */
	@SuppressWarnings("unchecked")
	public static void getAttrMap(Element node, Map<String, String> map,
			String key, String value) {
		// Walks all descendants depth-first; a later element with the same key attribute replaces
		// an earlier one, and missing attributes are stored as null.
		List<Element> elementList = node.getChildren();
		for (int i = 0; i < elementList.size(); i++) {
			Element child = elementList.get(i);
			String _key = child.getAttributeValue(key);
			String _value = child.getAttributeValue(value);
			map.put(_key, _value);
			// 递归调用
			getAttrMap(child, map, key, value);
		}
	}

	/**
	 * 映射文档属性值
	 * @param node 当前节点对象
	 * @param map 映射容器
	 * @param key key属性名
	 * @param value value属性名
	 * @param attr 属性前缀
	 */
	@SuppressWarnings("unchecked")
	public static void getAttrMap(Element node, Map<String, String> map,
			String key, String value, String attr) {
		List<Element> elementList = node.getChildren();
		// The prefix comes from the parent of each child, so every level uses its own parent's
		// attribute.
		String _attr = node.getAttributeValue(attr);
		for (int i = 0; i < elementList.size(); i++) {
			Element child = elementList.get(i);
			String _key = child.getAttributeValue(key);
			String _value = child.getAttributeValue(value);
			// A blank prefix is skipped; otherwise it is prepended, e.g. prefix "a." and value "b"
			// give "a.b", and a missing value gives "a.null".
			if (null != _attr && !"".equals(_attr.trim())) {
				_value = _attr + _value;
			}
			map.put(_key, _value);
			// 递归调用
			getAttrMap(child, map, key, value, attr);
		}
	}
}
