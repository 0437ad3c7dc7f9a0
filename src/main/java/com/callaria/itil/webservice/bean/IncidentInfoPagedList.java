package com.callaria.itil.webservice.bean;

import com.callaria.infoshare.incident.entity.IncidentInfo;

/**
 * 分页封装类。该类主要通过pageSize、startPage、recordCount属性封装分页的参数数据，getResult返回当前页中的记录；
 * recordCount 返回数据的记录条数，通过该参数以及pageSize可以计算得到pageCount;
 * startPage 记录的开始位置。
 */
public class IncidentInfoPagedList {
	/**
	 * Default page size is 20 when no size is given.
	 */
	private int pageSize = 20;
	private int startPage = 0;
	private int recordCount = 0;
	private int pageCount = 0;
	private IncidentInfo[] result;

	public IncidentInfoPagedList() {
	}

	/**
	 * 指定查询结果集。默认每页的记录为20条，没有数据需要分页，startPage = 0, recordCount =0, pageCount =0.
	 * 
	 * @param result
	 *            分页的结果集。
	 */
	public IncidentInfoPagedList(IncidentInfo[] result) {
		this.result = result;
	}

	/**
	 * 指定每页的记录数、结果数量创建分页类。
	 * 
	 * @param result
	 *            分页的结果数据
	 * @param pageSize
	 *            每页的记录数
	 * @param recordCount
	 *            返回结果的记录条数。
	 */
	public IncidentInfoPagedList(IncidentInfo[] result, int pageSize, int recordCount) {
		this.result = result;
		setPageSize(pageSize);
		setRecordCount(recordCount);
	}

	/**
	 * 设置每页记录数
	 * 
	 * @param pageSize
	 *            每页的记录数
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * 获取开始页
	 * 
	 * @return 返回数据的开始页。
	 */
	public int getStartPage() {
		return startPage;
	}

	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}

	/**
	 * 获取返回数据的总记录条数
	 * 
	 * @return 返回数据的总记录条数。
	 */
	public int getRecordCount() {
		return recordCount;
	}

	/**
	 * 设置返回数据的总记录条数
	 * 
	 * @param recordCount
	 *            返回结果的总记录条数。
	 */
	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	/**
	 * 返回数据总页数
	 * 
	 * @return 返回结果总页数（根据记录数与pageSize计算得到）
	 */
	public int getPageCount() {
		// The page count is computed once and cached; because 0 is the "not computed" marker, it
		// is recomputed on every call while it stays 0. With a non-positive pageSize it stays 0.
		// Example: 45 records at 20 per page gives ceil(2.25) = 3.
		if (pageCount == 0 && pageSize > 0)
			pageCount = (int) Math.ceil(((float) recordCount / (float) pageSize));
		return pageCount;
	}

	/**
	 * An explicit non-zero value here overrides the computed count, even if it disagrees with
	 * recordCount and pageSize.
	 */
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * 获取当前页的结果数据
	 * 
	 * @return 当前页的数据结果。
	 */
	public IncidentInfo[] getResult() {
		return result;
	}

	/**
	 * 获取每页的记录数
	 * 
	 * @return 结果集的每页记录数。
	 */
	public int getPageSize() {
		return pageSize;
	}

	public void setResult(IncidentInfo[] result) {
		this.result = result;
	}
}
