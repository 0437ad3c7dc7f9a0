/*
 * Holds only an id, read and written through one plain accessor pair.
 */
package com.callaria.dynabiz.bizproc.logic.bo;

/**
 * 归档工单的查询条件和查询结果行
 */
public class ProcessObjectBo {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
