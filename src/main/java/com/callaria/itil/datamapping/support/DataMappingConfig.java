/*
 * Holds one parsed mapping configuration: its name and optional tag, the target class and optional
 * loader class, the target properties keyed by name, and the named templates. Each TargetProperty
 * pairs a target property name with an EvaluateItem that says how to compute its value. The unique
 * name (the name, plus "_" and the tag when one is set) is the key under which the manager stores
 * the configuration. getTargetObject builds a fresh target for each transform that does not supply
 * one.
 */
package com.callaria.itil.datamapping.support;

import com.callaria.dynabiz.bizobject.entity.impl.BizClassImpl;
import com.callaria.dynabiz.bizobject.logic.BizObjectAssistant;
import com.callaria.itil.common.ApplicationInformUncheckedException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据映射的配置，用于存储一个映射配置信息
 *
 */
public class DataMappingConfig {
	/**
	 * Resource holders take the form $T{key} inside FreeMarker content.
	 */
	public static final String RESOURCE_HOLDER_PREFIX = "$T{";
	public static final String RESOURCE_HOLDER_SURFIX = "}";
	
	/** 对象属性直接对应值 */
	public static final String VALUE_TYPE_PROPERTY = "property";
	/** 不计算的常量值 */
	public static final String VALUE_TYPE_RAW = "raw";
	/** 自由标签 */
	public static final String VALUE_TYPE_FREEMARKER = "fm";
	/** Bean Shell 最自由的表达方法 */
	public static final String VALUE_TYPE_BEANSHELL = "bsh";
	/** 预定义的模板 */
	public static final String VALUE_TYPE_TEMPLET = "templet";
	
	/** 配置的名称 */
	private String name;
	/** 配置的标签 */
	private String tag;
	/** 目标对象的类名 */
	private String targetClz;
	/** 目标对象的classloader类 */
	private Class targetCL;
	/** 目标对象的属性与计算方法的MAP */
	private Map targetProps = new HashMap();
	/** 预定义的模板 */
	private Map templets = new HashMap();
	
	public DataMappingConfig() {}
	
	public DataMappingConfig(String name) {
		this.name = name;
	}
	
	/**
	 * 目标对象的一个属性，由一个名称，与一个计算模板组成
	 *
	 */
	public static class TargetProperty {
		/**
		 * Back-reference used to reach the owning configuration's templates and unique name.
		 */
		private DataMappingConfig config;
		private String name;
		private EvaluateItem value;
		
		public TargetProperty(DataMappingConfig config) {
			this.config = config;
		}
		
		public TargetProperty(DataMappingConfig config, String name) {
			this(config);
			this.name = name;
		}
		
		public DataMappingConfig getConfig() {
			return config;
		}

		/**
		 * Example: configuration "INC_2_PRB" with tag "web" and property "title" gives
		 * "INC_2_PRB_web_title". DataMapping uses this as the FreeMarker template name, so each
		 * property gets its own.
		 */
		public String getUniqueName() {
			return config.getUniqueName() + "_" + name;
		}
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public EvaluateItem getValue() {
			return value;
		}
		public void setValue(EvaluateItem value) {
			// A source without a type is treated as an OGNL property path.
			if(value.getType() == null)
				value.setType(DataMappingConfig.VALUE_TYPE_PROPERTY);
			this.value = value;
		}
	}
	
	/**
	 * The type decides how content is read: as an OGNL path, raw text, FreeMarker text, BeanShell
	 * code or a template name. The separator is used only when a property path lists several
	 * comma-separated expressions.
	 */
	public static class EvaluateItem {
		private String type;
		private String content;
		/** 分隔符 */
		private String separator;
		
		public EvaluateItem() {}
		
		public EvaluateItem(String type, String content) {
			this.type = type;
			this.content = content;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getSeparator() {
			return separator;
		}

		public void setSeparator(String separator) {
			this.separator = separator;
		}
	}
	
	public String getUniqueName() {
		return getUniqueConfigName(name, tag);
	}
	
	/**
	 * A null tag adds no suffix: ("INC_2_PRB", null) gives "INC_2_PRB" and ("INC_2_PRB", "web")
	 * gives "INC_2_PRB_web". A null name is rejected.
	 */
	public static String getUniqueConfigName(String name, String tag) {
		if(name == null) throw new RuntimeException("name不允许为空！");
		StringBuffer sb = new StringBuffer(name);
		if(tag != null)
			sb.append("_").append(tag);
		return sb.toString();
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Builds a new target on every call and wraps any failure, including class loading, in
	 * ApplicationInformUncheckedException.
	 */
	public Object getTargetObject() {
		try {
			// 取得适量的class对象
			Class clz = null;
			if(targetCL == null)
				clz = Class.forName(targetClz);
			else {
				// The stored class is the loader type itself. A new loader is created through its
				// no-argument constructor on each call, and that loader then loads the target
				// class.
				ClassLoader cl = (ClassLoader) targetCL.newInstance();
				clz = cl.loadClass(targetClz);
			}
			// After construction, a target loaded through BizClassImpl.InnerClassLoader is handed
			// to BizObjectAssistant to be filled with default values. The object it returns is
			// what the caller receives.
			Object targetObject = clz.newInstance();
			//需要调用另外的方法针对业务对象进行默认值的填充
			if (targetCL == BizClassImpl.InnerClassLoader.class){
				// 是业务对象
				targetObject = BizObjectAssistant.fillBizObjectWithDefaultValue(targetObject);	
			}
			return targetObject;				
		}catch(Exception e) {
			throw new ApplicationInformUncheckedException(e);
		}
	}

	public void setTargetClz(String clzName) {
		this.targetClz = clzName;
	}

	/**
	 * Stores the loader class, resolved once at parse time. Null keeps the Class.forName path, and
	 * an unknown class name fails here rather than at transform time.
	 */
	public void setTargetCL(String targetCL) {
		if(targetCL == null) return;
		try {
			this.targetCL = Class.forName(targetCL);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
	
	public TargetProperty addTargetProperty(TargetProperty targetProperty) {
		if(targetProperty == null) return null;
		if(targetProperty.getName() == null)
			throw new RuntimeException("必须提供目标对象属性的名称！");
		// Keyed by name, so a second property with the same name replaces the first.
		targetProps.put(targetProperty.getName(), targetProperty);
		return targetProperty;
	}
	
	public EvaluateItem addTemplet(final String name, final EvaluateItem templet) {
		if(name == null || templet == null)
			throw new RuntimeException("必须提供全部必需的信息！");
		// A template with the same name replaces the earlier one.
		templets.put(name, templet);
		return templet;
	}

	public List<TargetProperty> getTargetProperties() {
		// Returns a new list on each call, in hash order of the names. Changes to the list do not
		// affect the configuration.
		return new ArrayList<TargetProperty>(targetProps.values());
	}
	
	public TargetProperty getTargetProperty(final String name) {
		return (TargetProperty) targetProps.get(name);
	}

	public EvaluateItem getTemplet(final String name) {
		return (EvaluateItem) templets.get(name);
	}	
}
