/*
 * Static color palettes for the line, bar and pie charts. Code that draws a series or item picks
 * its color by index, so the length of an array caps how many series get their own color from it.
 */
package com.callaria.common.chart;

import java.awt.Color;
import java.awt.Paint;

/**
 *         <br> 图表颜色定义
 */
public class ChartColor {
	
	/** 折线图线型颜色 */
	public static final Color[] TIME_CHART_COLORS = {
			new Color(7, 7, 124),
			new Color(255, 150, 0),
			new Color(0, 93, 9),
			new Color(132, 132, 255),
			new Color(99, 0, 132),
			new Color(165, 231, 231),
			new Color(0, 132, 198),
			new Color(91, 255, 91)
		};

	/** 柱形条颜色（10条） */
	public static final Paint[] BAR_CHART_COLORS = {
			new Color(71, 190, 250),
			new Color(71, 190, 250),
			new Color(71, 190, 250),
			new Color(71, 190, 250),
			new Color(71, 190, 250),
			new Color(71, 190, 250),
			new Color(71, 190, 250),
			new Color(71, 190, 250),
			new Color(71, 190, 250),
			new Color(71, 190, 250)
	};
	
	/**
	 * Default palette of the 3D and stacked 3D bar renderers in ChartRenderer. Series 0 is drawn
	 * light green and series 1 red; any later series falls back to the renderer's own paint.
	 */
	public static final Color[] BAR_CHART_WONTED_UNWONTED_COLORS = {
			new Color(152, 255, 150),
			new Color(255, 89, 89)
		};
	
	/** 饼图及图例颜色 */
	public static final Paint[] PIE_CHART_COLORS = {
			new Color(91, 255, 91),
			new Color(255, 0, 0),
			new Color(255, 255, 198),
			new Color(165, 231, 231),
			new Color(255, 132, 132),
			new Color(198, 198, 255),
			new Color(99, 0, 132),
			new Color(0, 132, 198),
			new Color(0, 93, 9),
			new Color(255, 150, 0)
		};
}
