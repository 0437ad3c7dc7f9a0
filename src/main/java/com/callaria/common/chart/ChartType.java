/*
 * String constants that name the chart kinds. Some spellings start lower-case and some upper-case,
 * so a case-sensitive match must use them exactly as written here.
 */
package com.callaria.common.chart;

/**
 *         <br> 列举管理平台图形类型
 */
public class ChartType {
	/** 自定义两种分类数据（柱状图）三维图形*/
	public final static String GROUP_BAR_CHART_3D = "groupBarChart3D";
	
	public final static String BAR_CHART_3D = "barChart3D";
	
	public final static String LINE_CHART = "LineChart";
	
	public final static String PIE_CHART = "PieChart";
	
	public final static String PIE_CHART_3D = "PieChart3D";
	
	public final static String TIME_SERIES_CHART = "TimeSeriesChart";
	
	public final static String STACKED_PERCENT_BAR_CHART = "stackedPercentBarChart";
	
	public final static String METER_PLOT = "meterPlot";
}
