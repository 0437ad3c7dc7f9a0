/*
 * Reads mapping XML files into DataMappingConfig objects with dom4j. Each file has a dataMappings
 * root holding one or more mapping elements. A mapping without a name attribute takes the file
 * name minus ".xml", which is why several mappings in one file must each be named. Within a
 * mapping, the target element gives the class and optional loader class, its property children
 * each give a source expression, and templets/templet children give named templates. Element text
 * is stripped of indentation matching the element's depth.
 */
package com.callaria.itil.datamapping.support;

import com.callaria.common.util.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public abstract class DataMappingConfigParser {
	public static List<DataMappingConfig> parse(File file) throws Exception {
		List ret = new ArrayList();
		String defConfigName = file.getName();
		// Drops the last four characters, so "INC_2_PRB.xml" yields "INC_2_PRB". Files arrive here
		// already filtered on the ".xml" suffix.
		defConfigName = defConfigName.substring(0, defConfigName.length() - 4);
		SAXReader reader = new SAXReader();
		// 不解析外部实体
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = reader.read(file);
		List<Element> mappings = doc.selectNodes("/dataMappings/mapping");
		for(int i = 0, c = mappings.size(); i < c; i++) {
			Element mapping = mappings.get(i);
			// A single unnamed mapping is allowed. Once there are two or more, each must carry a
			// name, so no two fall back to the file name.
			if(c > 1 && mapping.attribute("name") == null)
				throw new RuntimeException("如果一个文件中定义了多个dataMapping，则必须提供name！");
			ret.add(resolveConfig(defConfigName, mapping));
		}
		return ret;
	}
		
	private static DataMappingConfig resolveConfig(String defConfigName, Element dataMapping) {
		String name = dataMapping.attributeValue("name");
		if(name == null) name = defConfigName;
		DataMappingConfig config = new DataMappingConfig(name);
		config.setTag(dataMapping.attributeValue("tag"));
		Element target = dataMapping.element("target");
		config.setTargetClz(target.attributeValue("class"));
		config.setTargetCL(target.attributeValue("cl"));
		List<Element> properties = target.selectNodes("property");
		for(int i = 0, c = properties.size(); i < c; i++)
			resolveProperty(config, properties.get(i));
		List<Element> templets = target.selectNodes("templets/templet");
		for(int i = 0, c = templets.size(); i < c; i++)
			resolveTemplet(config, templets.get(i));
		return config;
	}
	
	private static void resolveProperty(DataMappingConfig config, Element property) {
		DataMappingConfig.TargetProperty tp = new DataMappingConfig.TargetProperty(config, property.attributeValue("name"));
		Element tmp = property.element("source");
		// The source's type attribute may be absent, in which case setValue treats the content as
		// an OGNL property path.
		DataMappingConfig.EvaluateItem ei = new DataMappingConfig.EvaluateItem(tmp.attributeValue("type"), getNodeText(tmp));
		String separator = property.attributeValue("separator");
		if (separator != null) {
			// The separator attribute is passed through TextUtil.toHTMLString before it is stored.
			ei.setSeparator(TextUtil.toHTMLString(separator));
		}
		tp.setValue(ei);
		config.addTargetProperty(tp);
	}
	
	private static void resolveTemplet(DataMappingConfig config, Element templet) {
		DataMappingConfig.EvaluateItem ei = new DataMappingConfig.EvaluateItem(templet.attributeValue("type"), getNodeText(templet));
		config.addTemplet(templet.attributeValue("name"), ei);
	}
	
	/**
	 * Depth counts the node itself plus each ancestor element, so a source under
	 * dataMappings/mapping/target/property gets 5. This suits files indented one character per
	 * level.
	 */
	private static String getNodeText(Element node) {
		int indent = 1;
		Element tmp = node;
		while((tmp = tmp.getParent()) != null)
			indent++;
		return trimIndent(node.getText(), indent);
	}
	
	/**
	 * Example with indent 5: a line of six tabs then "title" loses five tabs and keeps one. A line
	 * of length 5 or less is kept whole, stripping stops at the first non-whitespace character,
	 * and the joined result is trimmed at both ends.
	 */
	private static String trimIndent(String str, int indent) {
		if(str == null) return null;
		StringBuffer trimed = new StringBuffer();
		String[] subs = str.split("\n");
		int last = subs.length - 1;
		for(int i = 0; i < subs.length; i++) {
			int indentPos = 0;
			if(subs[i].length() > indent)
				for(; indentPos < indent; indentPos++) {
					char c =subs[i].charAt(indentPos); 
					if(!Character.isWhitespace(c)) break;
				}
			trimed.append(subs[i].substring(indentPos));
			if(i != last) trimed.append("\n");
		}
		return trimed.toString().trim();
	}
}
