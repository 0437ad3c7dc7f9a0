// Stand-in for the patched JFreeChart's ServletUtilities (outside code): the program calls only the
// prefix of the chart images it keeps in the session's memory (ChartImgMap). JFreeChart 1.0.13 on
// Maven Central lacks this member, so this class takes the library's place on the class path.
package org.jfree.chart.servlet;

public class ServletUtilities {

	/**
	 * 内存中图片键的前缀；键中第一个"_"之后是生成时间（ChartImgCleaner），故前缀不含"_"。
	 */
	public static String getTempOneTimeInSessImagePrefix() {
		return "jfreechart-onetime-insess-";
	}
}
