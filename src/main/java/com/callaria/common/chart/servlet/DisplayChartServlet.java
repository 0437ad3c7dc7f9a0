/*
 * Serves PNG bytes from the in-memory ChartImgMap by key. A missing parameter and an unknown key
 * both give 404. Only one-time keys are removed after they are sent, and others stay until
 * ChartImgCleaner removes them.
 */
package com.callaria.common.chart.servlet;

import com.callaria.common.chart.ChartImgCleaner;
import com.callaria.common.chart.ChartImgMap;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jfree.chart.servlet.ServletUtilities;

/**
 * 显示内存中的图表图片（/servletDisplayChart?filename=图片键）：SimpleChartTag 把生成的PNG放进 ChartImgMap；
 * 一次性图片（键以 ServletUtilities.getTempOneTimeInSessImagePrefix() 开头）显示后即删除，
 * 没有显示的由启动时开始运行的 ChartImgCleaner 清理。
 */
public class DisplayChartServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	public void init() throws ServletException {
		// Runs once when the container initialises the servlet.
		ChartImgCleaner.getInstance().runChartImgCleaner();
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String filename = request.getParameter("filename");
		// A null filename is checked first, so the map is never queried with null.
		byte[] image = filename == null ? null : (byte[]) ChartImgMap.getImgMap().get(filename);
		if (image == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// Other keys stay in the map, so reloading the page shows the image again.
		if (filename.startsWith(ServletUtilities.getTempOneTimeInSessImagePrefix()))
			ChartImgMap.getImgMap().remove(filename);
		response.setContentType("image/png");
		// The length is set from the byte array before writing, so the response body is exactly
		// that array.
		response.setContentLength(image.length);
		response.getOutputStream().write(image);
	}
}
