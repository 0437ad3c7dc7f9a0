package com.callaria.common.chart;

import java.awt.Font;

/**
 *         <br> 图表Font定义
 */
public class ChartFont {
	/** 图例、图表标题、坐标轴标题的字体 */
	public static final Font DEFAULT_LEGEND_FONT = new Font("宋体", Font.PLAIN, 12);
	/** 数据项的字体 */
	public static final Font DEFAULT_ITEM_FONT = new Font("宋体", Font.PLAIN, 12);
}
