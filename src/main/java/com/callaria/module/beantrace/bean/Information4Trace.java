/*
 * Carries the facts a caller supplies for a new trace version;
 * BeanTraceFacadeImpl.recordTracedResult copies all four fields onto the version row and
 * substitutes its default flag when flag is empty.
 */
package com.callaria.module.beantrace.bean;

/**
 * 记录一个追踪版本时附带的信息：操作类型、操作者、标记（空为"2"）及所属的主干对象id。
 */
public class Information4Trace {
	private String operType;
	private String operator;
	private String flag;
	private String trunkId;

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

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getTrunkId() {
		return trunkId;
	}

	public void setTrunkId(String trunkId) {
		this.trunkId = trunkId;
	}
}
