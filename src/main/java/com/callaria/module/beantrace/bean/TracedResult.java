/*
 * One stored version of a traced object: its identity (beanId, beanType, beanClass), its version
 * number, who recorded it and how, and the property values captured at that time. setTracedBean
 * fills the identity and the properties from a live object. resolveBean goes the other way: it
 * instantiates beanClass and replays each property through resolveProperty. The tracedBean field
 * is set only by setTracedBean; resolveBean returns a new object and leaves that field alone.
 */
package com.callaria.module.beantrace.bean;

import com.callaria.common.util.ClzUtils;

import java.util.Date;
import java.util.List;

/**
 * 被追踪对象的一个版本：对象的标识、版本号、记录信息及当时的属性值。
 */
public class TracedResult {
	/**
	 * Id of this version row; it differs from beanId, which every version of the same object
	 * shares.
	 */
	private String id;
	private String beanId;
	private String beanType;
	/**
	 * Fully qualified class name; resolveBean uses it to create the instance.
	 */
	private String beanClass;
	private String trunkId;
	private String flag;
	/**
	 * Starts at 1 for an object's first version, and recordTracedResult raises it by one for each
	 * later version.
	 */
	private int version;
	private String operType;
	private String operator;
	private Date operTime;
	private List<PropertyTraced> tracedProperties;
	private Traceable tracedBean;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBeanId() {
		return beanId;
	}

	public void setBeanId(String beanId) {
		this.beanId = beanId;
	}

	public String getBeanType() {
		return beanType;
	}

	public void setBeanType(String beanType) {
		this.beanType = beanType;
	}

	public String getBeanClass() {
		return beanClass;
	}

	public void setBeanClass(String beanClass) {
		this.beanClass = beanClass;
	}

	public String getTrunkId() {
		return trunkId;
	}

	public void setTrunkId(String trunkId) {
		this.trunkId = trunkId;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getOperType() {
		return operType;
	}

	public void setOperType(String operType) {
		this.operType = operType;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public Date getOperTime() {
		return operTime;
	}

	public void setOperTime(Date operTime) {
		this.operTime = operTime;
	}

	public List<PropertyTraced> getTracedProperties() {
		return tracedProperties;
	}

	public void setTracedProperties(List<PropertyTraced> tracedProperties) {
		this.tracedProperties = tracedProperties;
	}

	/**
	 * 按名称取属性，没有时返回null。
	 */
	public PropertyTraced getTracedProperty(String name) {
		if (tracedProperties != null) {
			for (PropertyTraced pt : tracedProperties) {
				// The first match wins; a null name argument matches nothing, because equals(null)
				// is false.
				if (pt.getName() != null && pt.getName().equals(name))
					return pt;
			}
		}
		return null;
	}

	public Traceable getTracedBean() {
		return tracedBean;
	}

	/**
	 * 改为追踪该对象：标识、类名及属性都取自它。
	 */
	public void setTracedBean(Traceable tracedBean) {
		this.tracedBean = tracedBean;
		this.beanId = tracedBean.getBeanId();
		this.beanType = tracedBean.getBeanType();
		// The runtime class is recorded, not Traceable, so a subclass is rebuilt as that same
		// subclass.
		this.beanClass = tracedBean.getClass().getName();
		this.tracedProperties = tracedBean.getTracedProperties();
	}

	/**
	 * 用记录的类名新建对象，再把各属性值设回去。
	 */
	public Traceable resolveBean() {
		Class clz = ClzUtils.getJavaClass(beanClass);
		if (clz == null)
			throw new IllegalStateException("找不到被追踪对象的类：" + beanClass);
		try {
			// newInstance needs an accessible no-argument constructor. If it is missing, or if any
			// property fails to resolve, the failure is wrapped in an IllegalStateException.
			Traceable bean = (Traceable) clz.newInstance();
			if (tracedProperties != null) {
				for (PropertyTraced pt : tracedProperties)
					bean.resolveProperty(pt);
			}
			return bean;
		} catch (Exception e) {
			throw new IllegalStateException("还原被追踪对象" + beanClass + "出错", e);
		}
	}
}
