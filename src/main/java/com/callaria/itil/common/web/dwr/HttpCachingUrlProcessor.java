/*
 * Lets browsers cache DWR responses by answering conditional requests with 304 until the processor
 * is recreated, since its timestamp is fixed at creation.
 */
package com.callaria.itil.common.web.dwr;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.directwebremoting.servlet.UrlProcessor;

public class HttpCachingUrlProcessor extends UrlProcessor {

	/**
	 * Cut to whole seconds because HTTP dates carry no milliseconds: 1234567 ms becomes 1234000,
	 * so an echoed If-Modified-Since compares equal.
	 */
	private final long lastUpdatedTime = System.currentTimeMillis() / 1000 * 1000;

	@Override
	public void handle(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// An absent header reads as -1, so the full response is sent.
		long ifModifiedSince = req.getDateHeader("If-Modified-Since");
		if (ifModifiedSince < lastUpdatedTime) {
			resp.setDateHeader("Last-Modified", lastUpdatedTime);
			super.handle(req, resp);
		} else
			resp.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
	}

}
