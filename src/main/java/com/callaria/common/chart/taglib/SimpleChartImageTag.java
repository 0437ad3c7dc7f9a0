/*
 * Writes an HTML img tag for a chart image whose URL an earlier tag stored as a request attribute.
 * The chartId attribute is the request-attribute key to look up, so it must equal the id given to
 * SimpleChartTag, and that tag must run first in the same request. Width, height, class, alt, id
 * and name are added only when set, and usemap points to the map named "map" plus chartId that
 * SimpleChartTag writes into the page.
 */
package com.callaria.common.chart.taglib;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SimpleChartImageTag extends TagSupport{
	private static final Log logger = LogFactory.getLog(SimpleChartImageTag.class);

	/**ChartTag对应的ID**/
	private String chartId = "";
	
	/**IMG的id属性**/
	private String id;
	
	/**IMG的name属性**/
	private String name;
	
	/**显示IMG在页面上的宽度**/
	private int width = -1;
	
	/**显示IMG在页面上的高度**/
	private int height = -1;
	
	/**显示IMG的边框**/
	private int border = 0;

	/**ClassName**/
	private String className = "";
	
	/**显示文字**/
	private String alt = "";
	
	/**是否面向chartTag对应的map**/
	private boolean usemap = false;
	
	protected HttpServletRequest request;

	public SimpleChartImageTag() {
		super();
	}

	/**
	 * End
	 */
	public int doEndTag(){
		//==验证属性
		if (isNullOrBlank(chartId)){
			logger.error("chartId属性不能为空.");
			return SKIP_BODY;
		}
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		// The value is the URL string that SimpleChartTag stores under its id; a missing or blank
		// value also writes nothing.
		String imgSrc = (String) request.getAttribute(chartId);
		if (isNullOrBlank(imgSrc)){
			logger.error("根据Key=" + chartId + "获取不到ChartImage显示的URL.");
			return SKIP_BODY;
		}
		
		//==显示信息
		try {
			PrintWriter writer = new PrintWriter(pageContext.getOut());
			writer.write("<img src=\"" + imgSrc+ "\" ");
			writer.write("border=" + border + " ");
			// The -1 defaults, and any zero or negative size, leave the attribute out entirely.
			if(width > 0){
				writer.write("width=" + width + " ");
			}
			if(height > 0){
				writer.write("height=" + height + " ");
			}
			if(!isNullOrBlank(className)){
				writer.write("class=\"" + className + "\" ");
			}
			if(!isNullOrBlank(alt)){
				writer.write("alt=\"" + alt + "\" ");
			}
			if(!isNullOrBlank(id)){
				writer.write("id=\"" + id + "\" ");
			}
			if(!isNullOrBlank(name)){
				writer.write("name=\"" + name + "\" ");
			}
			// With chartId "c1" this gives usemap="#mapc1", the same name SimpleChartTag passes to
			// writeImageMap for id "c1".
			if(usemap){
				writer.write("usemap=\"#map" + chartId + "\"");			
			}
			writer.write(">");
			writer.flush();
		} catch (Exception ee) {
			// Write failures are only logged, and the page is still evaluated.
			logger.error("根据chartId=" + chartId + "生成img的显示信息失败.", ee);
		}
		
		return EVAL_PAGE;
	}
	/**
	 * True for null, empty or whitespace-only strings.
	 */
	private static final boolean isNullOrBlank(String str){
		return !(str != null && str.trim().length() > 0);
	}
	
	public String getChartId() {
		return chartId;
	}

	public void setChartId(String chartId) {
		this.chartId = chartId;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}


	public int getBorder() {
		return border;
	}

	public void setBorder(int border) {
		this.border = border;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getAlt() {
		return alt;
	}

	public void setAlt(String alt) {
		this.alt = alt;
	}

	public boolean isUsemap() {
		return usemap;
	}

	public void setUsemap(boolean usemap) {
		this.usemap = usemap;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
