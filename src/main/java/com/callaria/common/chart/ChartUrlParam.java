package com.callaria.common.chart;

import java.util.List;

/**
 * Used as a pie key; when it is, its full URL becomes the section link.
 */
public interface ChartUrlParam extends Comparable{

	/**
	 * 
	 * @return 块名称
	 */
	public String getBlockName();
	/**
	 * 
	 * @return 块的参数
	 */
	public List getParam();
	/**
	 * 
	 * @return 块的全部URL信息
	 */
	public String getFullUrl();
}
