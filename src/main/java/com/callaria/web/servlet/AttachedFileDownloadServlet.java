package com.callaria.web.servlet;

import com.callaria.component.attachedfile.AttachedFileFacade;

import javax.servlet.http.HttpServletRequest;

/**
 * 附件下载：/_uploadedFiles_/业务标识/文件名 取安装目录下附件根目录（AttachedFileFacade.BASEDIR）中的文件，以其文件名下载
 */
public class AttachedFileDownloadServlet extends BaseFileDownloadServlet {
	protected String getRootPath(HttpServletRequest request) {
		return AttachedFileFacade.BASEDIR;
	}

	protected String getRealFileName(String filePath, HttpServletRequest request) {
		return parseRealFileName(request);
	}
}
