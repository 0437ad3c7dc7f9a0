/*
 * Builds a chart from a request attribute, renders it to PNG bytes kept under a generated key, and
 * exposes the chart's display URL to the page. ChartUtil.createChart turns the dataset object and
 * the tag's display settings into a JFreeChart; rendering fills a ChartRenderingInfo whose
 * entities become an HTML image map written straight into the page output. The image URL is then
 * stored as a request attribute under id, where SimpleChartImageTag reads it, so this tag must
 * come before the matching image tag.
 */
package com.callaria.common.chart.taglib;

import com.callaria.common.chart.ChartImgMap;
import com.callaria.common.chart.ChartUtil;
import com.callaria.utils.UUID;

import java.awt.image.BufferedImage;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.encoders.EncoderUtil;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.servlet.ServletUtilities;

/**
 *TAG  对应 com.callaria.common.chart.ChartUtil类的createChart方法
 *
 */

public class SimpleChartTag extends TagSupport {
	private static final Log logger = LogFactory.getLog(SimpleChartTag.class);

	/**图形标题**/
	private String title = "";
	
	/**ID**/
	private String id = "";

	/**图形类型**/
	private String type = "";
	
	/**横坐标标签**/
	private String xaxislabel = "";
	
	/**纵坐标标签**/
	private String yaxislabel = "";
	
	/**水平图形**/
	private boolean horizontal = false;
	
	/**竖直图形**/
	private boolean vertical = false;
	
	/**是否显示项目的超链接*/
	private boolean showLink = false;
	
	/**是否显示图例**/
	private boolean showLegend = true;
	
	/**是否显示横标题Tip*/
	private boolean shwCatLblTip = false;
	
	/**鼠标指向显示内容的生成器**/
	private String toolTipGenerator = "";
	
	/**项目上显示信息的生成器**/
	private String labelGenerator = "";
	
	/**图形的宽度**/
	private int width = 500;
	
	/**图形的高度**/
	private int height = 300;

	/**无内容时显示的信息**/
	private String nodatamsg = "获取数据失败";
	
	/**图形数据源对应于Context中的ID**/
	private String dataset = "";
		
	/**图形显示时的单位**/
	private String unit = "";
	
	/**横坐标标签的角度**/
	private int catLblAngle = 0;
	
	/**
	 * End
	 */
	public int doEndTag() {
		//==验证参数
		if (isNullOrBlank(dataset) || isNullOrBlank(type) || isNullOrBlank(id)){
			// id names both the image map and the output attribute, dataset is the lookup key and
			// type selects the chart, so none of them may be blank.
			logger.error("id,dataset,type这三个属性不能为空.");
			return SKIP_BODY;
		}
		
		//==获取数据源
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		Object ds = request.getAttribute(dataset);
		// A missing dataset writes nothing and sets no URL, so a following SimpleChartImageTag
		// finds no URL and logs its own error.
		if (ds == null){
			return SKIP_BODY;
		}
		
		// Only the vertical flag picks the orientation; when it is false the chart is horizontal.
		PlotOrientation orientation = PlotOrientation.HORIZONTAL;
		if (vertical){
			orientation = PlotOrientation.VERTICAL; 
		}
		//==生成图形
		JFreeChart chart = ChartUtil.createChart(title, ds, type, xaxislabel, yaxislabel, orientation, showLegend, unit, null,
				nodatamsg, showLink, toolTipGenerator, labelGenerator, catLblAngle, shwCatLblTip);
		// Chart creation runs before this try, so only rendering, map and storage failures are
		// caught and logged here.
		try {
			HttpSession session = request.getSession();
			PrintWriter writer = new PrintWriter(pageContext.getOut());
			
			//生成ImageKey
			String imgKey = ServletUtilities.getTempOneTimeInSessImagePrefix() + session.getId() + "-" + UUID.getUUID() + "_" + System.currentTimeMillis();
			
			// The entity collection records each rendered item's area, which is what gives
			// writeImageMap the areas for the map.
			StandardEntityCollection sec = new StandardEntityCollection();
			ChartRenderingInfo info = new ChartRenderingInfo(sec);
			BufferedImage image = chart.createBufferedImage(width, height, info);
			
			// The map goes into the page before any img tag, and its name must stay "map" plus id
			// for the image tag's usemap to match it.
			ChartUtilities.writeImageMap(writer, "map" + id, info, false);
			// The PNG bytes are stored under imgKey, built from the one-time session image prefix,
			// the session id, a UUID and the current time, and that same key is the filename
			// parameter of the URL below.
			ChartImgMap.getImgMap().put(imgKey, EncoderUtil.encode(image, "png"));

			//JFreeChart图片的显示处理
			writer.flush();
			// For context path "/app" this gives "/app/servletDisplayChart?filename=" followed by
			// the key.
			String imgUrl = request.getContextPath() + "/servletDisplayChart?filename=" + imgKey;
			// Storing the URL under id instead of writing an img tag here leaves placement of the
			// image to SimpleChartImageTag.
			request.setAttribute(id, imgUrl);
		} catch (Exception ee) {
			logger.error("生成图表失败,DataSet=" + dataset + ",Type=" + type + ",ID=" + id + ".", ee);
		}
		return EVAL_PAGE;
	}

	private static final boolean isNullOrBlank(String str){
		return !(str != null && str.trim().length() > 0);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setXaxislabel(String xaxislabel) {
		this.xaxislabel = xaxislabel;
	}

	public String getXaxislabel() {
		return xaxislabel;
	}

	public void setYaxislabel(String yaxislabel) {
		this.yaxislabel = yaxislabel;
	}

	public String getYaxislabel() {
		return yaxislabel;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public boolean getHorizontal() {
		return horizontal;
	}

	public void setNodatamsg(String nodatamsg) {
		this.nodatamsg = nodatamsg;
	}

	public String getNodatamsg() {
		return nodatamsg;
	}

	public void setDataset(String dataset) {
		this.dataset = dataset;
	}

	public String getDataset() {
		return dataset;
	}

	public void setVertical(boolean vertical) {
		this.vertical = vertical;
	}

	public boolean getVertical() {
		return vertical;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnit() {
		return unit;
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

	public boolean isShowLink() {
		return showLink;
	}

	public void setShowLink(boolean showLink) {
		this.showLink = showLink;
	}

	public boolean isShowLegend() {
		return showLegend;
	}

	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
	}

	public void setShwCatLblTip(boolean shwCatLblTip) {
		this.shwCatLblTip = shwCatLblTip;
	}

	public boolean isShwCatLblTip() {
		return shwCatLblTip;
	}

	public void setToolTipGenerator(String toolTipGenerator) {
		this.toolTipGenerator = toolTipGenerator;
	}

	public String getToolTipGenerator() {
		return toolTipGenerator;
	}

	public void setLabelGenerator(String labelGenerator) {
		this.labelGenerator = labelGenerator;
	}

	public String getLabelGenerator() {
		return labelGenerator;
	}

	public void setCatLblAngle(int catLblAngle) {
		this.catLblAngle = catLblAngle;
	}

	public int getCatLblAngle() {
		return catLblAngle;
	}
}
