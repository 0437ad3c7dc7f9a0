/*
 * Rejects multipart Struts requests that are too large or that the multipart parser flagged,
 * before the action runs. init reads a configured limit once into totalSize. intercept compares
 * each request's content length with that limit, collects the parser's error texts into one
 * HTML-formatted message and throws it; otherwise it continues the invocation.
 */
package com.callaria.itil.common.web.interceptor;

import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.StrutsStatics;
import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;

/**
 * 文件上传检查拦截器
 * 
 * 
 */
public class FileUploadCheckInterceptor extends AbstractInterceptor {
	/**
	 * Upload limit in bytes. It stays Integer.MAX_VALUE, so the size check never fires, when the
	 * configured value is missing or is not an integer.
	 */
	private int totalSize = Integer.MAX_VALUE;

	@Override
	public void init() {
		super.init();
		try {
			int size = Integer.parseInt(AppContextMgr.getText("itil.fileUpload.totalSize"));
			// The configured value is multiplied by 1024*1000: a setting of 10 gives 10,240,000
			// bytes, which the message shows as 10240KB.
			this.totalSize = size * 1024 * 1000;
		} catch (Exception e) {

		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public String intercept(ActionInvocation invocation) throws Exception {
		String result = null;
		Collection<String> errors = null;
		ActionContext ac = invocation.getInvocationContext();
		HttpServletRequest request = (HttpServletRequest) ac.get(StrutsStatics.HTTP_REQUEST);

		// Only multipart requests are checked; any other request goes straight to the action.
		if (request instanceof MultiPartRequestWrapper) {
			MultiPartRequestWrapper multipartRequest = (MultiPartRequestWrapper) request;
			int inputFileSize = request.getContentLength();
			errors = multipartRequest.getErrors();
			if (errors == null)
				errors = new ArrayList<String>();
			if (inputFileSize > totalSize) {
				errors.add("上传文件超过系统允许单次上传文件的大小（" + (totalSize / 1000) + "KB）");
			}
			if (multipartRequest.hasErrors()) {
				StringBuffer errorMessage = new StringBuffer("上传文件发生错误！");
				for (Iterator<String> it = errors.iterator(); it.hasNext();) {
					String temp = it.next();
					if (temp.startsWith("the request was rejected because its size")) {
						// Takes the number after the word maximum by skipping that word plus two
						// characters and dropping the last character; for a text ending "maximum
						// (2097152)" this yields 2097152, reported as 2097KB.
						int maximum = Integer.parseInt(temp.substring(temp.indexOf("maximum") + 9, temp.length() - 1));
						errorMessage.append("<br>&nbsp;&nbsp;上传文件的大小超出系统允许最大值(").append(maximum / 1000).append("KB)");
					} else {
						errorMessage.append("<br>&nbsp;&nbsp;").append(temp);
					}
				}
				throw new ApplicationInformUncheckedException(errorMessage.toString());
			}
		}
		return invocation.invoke();
	}

}
