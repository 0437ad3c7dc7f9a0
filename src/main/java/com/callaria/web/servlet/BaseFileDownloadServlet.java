/*
 * Serves files from disk for GET requests. init reads an optional resource root and an
 * extension-to-MIME map from the servlet's init parameters. doGet builds a file path from the
 * decoded servlet path plus the part of the request URI after it, checks that the file exists
 * under the base directory, and streams it through download. Subclasses can override
 * getRealFileName to supply a download file name, and parseRealFileName is a helper that returns
 * the last URI segment. resRootDir and mimeTypes are set once in init and then read by every
 * request.
 */
package com.callaria.web.servlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BaseFileDownloadServlet extends HttpServlet {
	protected static final Log logger = LogFactory.getLog(BaseFileDownloadServlet.class);

	/**
	 * Resolved to a real filesystem path through the servlet context in init; null when the init
	 * parameter is absent, and then request paths stay relative and the base directory is the root
	 * path itself.
	 */
	private String resRootDir; // 资源根目录
	/**
	 * Keys are file extensions and values are MIME types, stored exactly as split, without
	 * trimming.
	 */
	private Map mimeTypes = new LinkedHashMap(); // 支持mimetype解析

	public void init(ServletConfig servletConfig) throws ServletException {
		super.init(servletConfig);
		// 获取资源根目录
		resRootDir = servletConfig.getInitParameter("resRootDir");
		if (resRootDir != null) {
			resRootDir = servletConfig.getServletContext().getRealPath(resRootDir);
		}
		
		// 获取mimeType对
		String mimeTypeMap = servletConfig.getInitParameter("mimeTypes");
		if (mimeTypeMap != null) {
			// For example "css=text/css;png=image/png" gives two entries.
			String[] mimeTypeArr = mimeTypeMap.split(";");
			for (int i = 0; i < mimeTypeArr.length; i++) {
				String mimeType = mimeTypeArr[i];
				// Entries of three or fewer characters after trimming, entries without '=' after
				// the first character, and entries that split into other than two parts are
				// skipped.
				if(mimeType != null && mimeType.trim().length() > 3 && mimeType.indexOf("=") > 0) {
					String[] typeArr = mimeType.split("=");
					if(typeArr.length != 2)continue;
					mimeTypes.put(typeArr[0], typeArr[1]);
				}
			}
		}
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String rootPath = getRootPath(request); // web根目录
	    String reqPath = getRequestFilePath(request); // 用户请求eg:代理换掉了/r/版本号部分
	    String filePath = rootPath + reqPath; 
		File file = new File(filePath);
		// The containment check uses resRootDir when it is configured, otherwise the root path
		// built from the servlet path.
		File baseDir = new File(resRootDir != null ? resRootDir : rootPath);
		// A missing file, or one whose canonical path lies outside the base directory, gets a 404
		// whose message includes the request path.
		if (!file.exists() || !isWithinDir(baseDir, file)) {
			logger.debug(file.getPath() + "文件不存在!");
			response.sendError(HttpServletResponse.SC_NOT_FOUND, reqPath + "资源不存在!");
		}
		else {
		    // The default getRealFileName returns null, so no Content-Disposition header is sent
		    // unless a subclass supplies a name.
		    String realName = getRealFileName(filePath, request);
			download(file, realName, request, response);
		}
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
	 * keeps "/srv/res" from matching "/srv/resother".
	 */
	private static boolean isWithinDir(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return path.equals(basePath) || path.startsWith(prefix);
	}

	/**
	 * 代理换掉资源的真实文件名。
	 * 
	 * @param filePath
	 * @param request
	 * @return
	 */
	protected String getRealFileName(String filePath, HttpServletRequest request) {
	    return null;
	}
	
	/**
	 * 解析文件的真实文件名
	 * 
	 * @param request
	 * @return
	 */
	public String parseRealFileName(HttpServletRequest request) {
	    // Returns the decoded text after the last '/'; for example "/app/files/a%20b.txt" gives "a
	    // b.txt". When the URI ends in '/', the search moves to an earlier slash.
	    String uri = null;
	    try {
	        uri = URLDecoder.decode(request.getRequestURI(), "UTF-8");
	    }
	    catch (UnsupportedEncodingException e) {
	        throw new RuntimeException("不支持UTF-8编码.", e);
	    }
        int idx = uri.lastIndexOf("/");
        if (idx == uri.length() - 1){
            idx = uri.substring(0, uri.length() - 2).lastIndexOf("/"); 
        }
        return uri.substring(idx + 1);
	}
	
	/**
	 * 获取WEB应用程序根路径，考虑到可能使用了代理服务，因此会把相关的代理参数剥离掉。
	 * 
	 * @param request
	 * @return
	 */
	protected String getRootPath(HttpServletRequest request) {
		try {
			// For example servlet path "/download" with resRootDir "/srv/res" gives
			// "/srv/res/download"; without resRootDir it gives the relative "download".
			String sPath = request.getServletPath(); // 获取用户请求eg:/download/win7/aaa.bmp
			if (sPath.startsWith("/"))
				sPath = sPath.substring(1);
			sPath = URLDecoder.decode(sPath, "UTF-8");
			if(resRootDir != null){
				sPath = resRootDir + "/" + sPath;
			}
			return sPath;
		}
		catch (UnsupportedEncodingException e) {
			throw new RuntimeException("不支持UTF-8编码.", e);
		}
	}
    
    /**
     * 获取请求文件名.
     * <pre>
     * 比如请求的URL为
     * http://localhost/<b>code</b>/templates/default/help/aaa.css
     * 则会返回/aaa.css.
     * 
     * @param request
     */
    protected String getRequestFilePath(HttpServletRequest request){
    	// Both parts are decoded, then the servlet path is located in the URI. For example
    	// "/ctx/download/win7/aaa.bmp" with servlet path "/download" gives "/win7/aaa.bmp". It
    	// returns "/" when the URI ends with the servlet path and null when the servlet path is
    	// not found.
    	String servletPath = null;
    	String uri = null;
    	try{
    		servletPath = URLDecoder.decode(request.getServletPath(), "UTF-8"); // eg:/download
    		uri = URLDecoder.decode(request.getRequestURI(), "UTF-8"); // eg:/contextpath/r/版本号/download/win7/aaa.bmp
    	}catch(UnsupportedEncodingException e){
    		throw new RuntimeException("不支持UTF-8编码.", e);
    	}
    	int idx = uri.indexOf(servletPath);
    	if(idx < 0){
    		return null;
    	}
    	if(uri.endsWith(servletPath)){
    		return "/";
    	}
    	return uri.substring(idx + servletPath.length());
    }
    
    /**
     * 取文件MIME类型
     * 
     * @param file
     * @return
     */
    protected String getMimeType(File file) {
        String filePath = file.getName(); // 文件名
        int idx = filePath.lastIndexOf(".");
        String extName = null;
        // A dot at index 0, as in ".htaccess", yields no extension, so the octet-stream fallback
        // applies.
        if (idx > 0) {
            extName = filePath.substring(idx + 1);
        }
        String mimeType = extName != null ? (String)(mimeTypes.get(extName.trim())) : null;
        if (mimeType != null) {
            return mimeType;
        }
        return "application/octet-stream";
    }
    
    /** 文件下载 */
    protected void download(File file, String fileName, HttpServletRequest request, HttpServletResponse response)
            throws FileNotFoundException, IOException {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            long length = file.length();
            
            int bytesRead = 0;
            byte[] buffer = new byte[65000];

            // The charset suffix is added for every type, binary ones included.
            response.setContentType(getMimeType(file) + "; charset=UTF-8");
            response.setContentLength((int)length); // 浏览换成提示下载，需要这个
            // 如果filename输出到下载文件中，以filename为准
            if (fileName != null && fileName.trim().length() > 0) {
            	// URL encoding in UTF-8 turns spaces into '+'.
            	fileName = URLEncoder.encode(fileName, "UTF-8");
            	response.setHeader("Content-Disposition", "attachment; filename=" + fileName);
            }
            // Copies in 65000-byte chunks until read returns -1.
            while ((bytesRead = fis.read(buffer, 0, 65000)) != -1) {
                response.getOutputStream().write(buffer, 0, bytesRead);
            }
            response.flushBuffer();
        }
        finally {
            // The input stream is closed even when writing fails; the response stream is not
            // closed here.
            if (fis != null)
                fis.close();
        }
    }

	public void destroy() {
		super.destroy();
	}
}
