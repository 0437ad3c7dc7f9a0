/*
 * Fills a target object from a source object according to a named mapping configuration. The
 * transform overloads look the configuration up by name and optional tag through the shared
 * DataMappingConfigMgr. They either create a fresh target from the configuration or fill one the
 * caller supplies. Each configured property is computed by calculateValue, which dispatches on the
 * evaluation type (OGNL property path, raw text, FreeMarker, BeanShell or a named template), and
 * the value is written into the target with OGNL. Checked failures are rethrown as
 * RuntimeException.
 */
package com.callaria.itil.datamapping;

import com.callaria.common.util.EvaluateUtil;
import com.callaria.common.util.TextUtil;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.datamapping.support.DataMappingConfig;
import com.callaria.itil.datamapping.support.DataMappingConfigMgr;
import com.callaria.itil.incident.logic.bizbean.IncidentBo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ognl.Ognl;
import ognl.OgnlException;

public abstract class DataMapping {
	/**
	 * One evaluator is shared by every call for BeanShell and FreeMarker work.
	 */
	private static final EvaluateUtil EVALUATEUTIL = new EvaluateUtil();
	
	public static Object transform(String mappingConfigName, Object source) {
		return transform(mappingConfigName, null, source);
	}
	
	public static Object transform(String mappingConfigName, String mappingConfigTag, Object source) {
		try {
			String uniqueConfigName = DataMappingConfig.getUniqueConfigName(mappingConfigName,
					mappingConfigTag);
			DataMappingConfigMgr mgr = DataMappingConfigMgr.getInstance();
			DataMappingConfig config = mgr.getConfig(uniqueConfigName);
			Object target = config.getTargetObject();
			fillTarget(config, source, target);
			return target;
		}catch(Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public static Object transform(String mappingConfigName, Object source, Object target) {
		return transform(mappingConfigName, null, source, target);
	}
	
	public static Object transform(String mappingConfigName, String mappingConfigTag, Object source, Object target) {
		String uniqueConfigName = DataMappingConfig.getUniqueConfigName(mappingConfigName, mappingConfigTag);
		DataMappingConfigMgr mgr = DataMappingConfigMgr.getInstance();
		DataMappingConfig config = mgr.getConfig(uniqueConfigName);
		try {
			fillTarget(config, source, target);
			return target;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Properties come from a copy of the configuration's map values, so they are set in hash
	 * order, not file order. A BeanShell expression that reads "target" may therefore see some
	 * properties already set and others not.
	 */
	private static void fillTarget(DataMappingConfig config, Object source, Object target) throws Exception {
		List<DataMappingConfig.TargetProperty> props = config.getTargetProperties();
		for (int i = 0, c = props.size(); i < c; i++) {
			Object value = calculateValue(props.get(i), props.get(i).getValue(), source, target);
			// The property name is used as an OGNL expression on the target, so a nested path can
			// be written as well as a plain property.
			Ognl.setValue(props.get(i).getName(), target, value);
		}
	}
	
	/**
	 * Templates are looked up by name in the property's own configuration and evaluated
	 * recursively, so a template may point on to another template.
	 */
	public static Object calculateValue(DataMappingConfig.TargetProperty prop, DataMappingConfig.EvaluateItem evl, 
			Object source, Object target) throws Exception {
		String type = evl.getType();
		String content = evl.getContent();
		if(content == null)
			return "";
		if(DataMappingConfig.VALUE_TYPE_TEMPLET.equals(type))
			return calculateValue(prop, prop.getConfig().getTemplet(content), source, target);
		else if(DataMappingConfig.VALUE_TYPE_BEANSHELL.equals(type)) {
			Map args = new HashMap();
			args.put("source", source);
			args.put("target", target);
			// BeanShell is the only type that is given the target as well as the source.
			return EVALUATEUTIL.dealBeanShell(content, args);
		} else if(DataMappingConfig.VALUE_TYPE_FREEMARKER.equals(type))
			return EVALUATEUTIL.dealFreeMarker(prop.getUniqueName(), replaceResourceHolder(content), source);
		else if(DataMappingConfig.VALUE_TYPE_PROPERTY.equals(type)) {
			// A comma switches to joining several OGNL paths. A single path returns the value with
			// its own type, while the joined form always returns a String.
			if(!content.contains(","))
				return Ognl.getValue(content, source);
			else 
				return getMultiPropertyValue(content, evl, source);			
		}
		else if(DataMappingConfig.VALUE_TYPE_RAW.equals(type))
			return content;
		else
			throw new Exception("错误的计算类型："+type);
	}

	/**
	 * Worked example: content "title,detail" with separator "/", title "X" and detail null gives
	 * "X/". The separator is only added once the builder already has text, so a null or empty
	 * first value adds no separator before the next one.
	 */
	private static Object getMultiPropertyValue(String content,
			DataMappingConfig.EvaluateItem evl, Object source) throws OgnlException {
		StringBuilder result = new StringBuilder();
		String[] contetns = content.split(",");
		for (String c : contetns) {
			if (result.length() > 0) {
				result.append(evl.getSeparator());
			}
			Object s = Ognl.getValue(c, source);
			if (s != null) {
				result.append(s.toString());
			}
		}
		return result.toString();
	}
	
	/**
	 * Each $T{key} holder found by TextUtil.replaceHolder is resolved to text through
	 * AppContextMgr.getText.
	 */
	private static String replaceResourceHolder(String str) {
		return TextUtil.replaceHolder(str, DataMappingConfig.RESOURCE_HOLDER_PREFIX, DataMappingConfig.RESOURCE_HOLDER_SURFIX, new TextUtil.HolderHandler() {
			@Override
			public String dealHolder(String holder) {
				return AppContextMgr.getText(holder);
			}
		});
	}
	
	/**
	 * Manual run: adds a base directory derived from the working directory's conf/datamapping,
	 * maps a sample IncidentBo through the "INC_2_PRB" configuration and prints the result.
	 */
	public static void main(String[] args) throws Exception {
		DataMappingConfigMgr dmcm = DataMappingConfigMgr.getInstance();
		String file = new File("").toURL() + "/" 
				+ "conf" + "/" + "datamapping";
		dmcm.addBaseDir(file.substring("file:/".length()));
		IncidentBo ib = new IncidentBo();
		ib.setTitle("事件标题");
		ib.setDetail("事件详细信息");
		
		Object o = transform("INC_2_PRB", ib);
		System.out.println(o);
	}
}
