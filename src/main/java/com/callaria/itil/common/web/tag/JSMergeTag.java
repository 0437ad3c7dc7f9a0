/*
 * Inlines comma-separated JavaScript files into one script element and keeps each built element in
 * a static map shared by all tag instances and threads. A static initializer prebuilds entries
 * from conf/jsMerge.xml, two levels above the web root. doEndTag either serves a cached entry or
 * builds one with parseToMapCache, which resolves the paths and reads each file through
 * getFileContent.
 */
package com.callaria.itil.common.web.tag;

import com.callaria.common.util.XmlUtil;
import com.callaria.itil.common.AppContextMgr;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

public class JSMergeTag extends TagSupport {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(JSMergeTag.class);
	String name;
	String dir;
	// cache=false时每次都重新读取文件
	boolean cache = true;
	/**
	 * Keyed by the dir text followed by the name text exactly as written, so a tag reuses a
	 * prebuilt entry only when its attributes match the configuration exactly, whitespace
	 * included.
	 */
	private static Map<String, String> mapCache = new ConcurrentHashMap<String, String>();
	static {
		String webAppRoot = AppContextMgr.getWebAppRoot();
		String suffix = null;
		// Avoids a doubled separator: a root ending in / or \ gets ../../conf/jsMerge.xml, and any
		// other root gets a leading slash added.
		if (webAppRoot.endsWith("\\") || webAppRoot.endsWith("/")) {
			suffix = "../../conf/jsMerge.xml";
		} else {
			suffix = "/../../conf/jsMerge.xml";
		}
		String confFile = webAppRoot + suffix;
		logger.info("JSMergTag缓存配置文件：" + confFile);
		try {
			Document doc = XmlUtil.getDoc(confFile);
			Element rootNode = doc.getRootElement();
			List<Element> elementList = rootNode.getChildren();
			for (int i = 0; i < elementList.size(); i++) {
				Element child = elementList.get(i);
				String dir = child.getAttributeValue("dir");
				String name = child.getAttributeValue("name");
				// Elements without a name attribute are ignored; a missing dir means the files sit
				// directly under the web root.
				if (!StringUtils.isEmpty(name)) {
					String realDir = StringUtils.isEmpty(dir) ? webAppRoot : webAppRoot + dir;
					parseToMapCache(realDir, dir, name);
				}
			}
		} catch (JDOMException e) {
			logger.error("解析conf/JSMergeTag.properties文件错误。", e);
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			logger.error("加载conf/JSMergeTag.properties文件错误。", e);
		}

	}

	@Override
	public int doEndTag() throws JspException {

		String webAppRoot = AppContextMgr.getWebAppRoot();
		String realDir = StringUtils.isEmpty(dir) ? webAppRoot : webAppRoot + dir;
		if (StringUtils.isEmpty(name))
			return SKIP_BODY;

		// A null dir gives the key prefix "null", the same prefix parseToMapCache stores under, so
		// lookups still match.
		String fileContents = mapCache.get(dir + name);

		// With cache=false, or when nothing is cached yet, the files are read again and the shared
		// entry is replaced.
		if (cache && !StringUtils.isEmpty(fileContents)) {
			try {
				pageContext.getOut().write(fileContents);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return SKIP_BODY;
		}
		parseToMapCache(realDir, dir, name);

		try {
			pageContext.getOut().write(mapCache.get(dir + name));
		} catch (IOException e) {
			e.printStackTrace();
		}

		return SKIP_BODY;
	}

	private static String getFileContent(String pathname) {
		StringBuffer sb = new StringBuffer();

		// The header comment is not followed by a newline, so the file's first line continues on
		// the same line after it.
		sb.append("\n").append("/*****" + pathname + "*****/");
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(pathname), "UTF-8"));

			String content = null;
			while ((content = br.readLine()) != null) {
				sb.append(content).append("\n");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	private static void parseToMapCache(String realDir, String tagDir, String tagFileNames) {
		String pathPrefix = "," + realDir;
		String fileNames = tagFileNames.replaceAll("\\s+", "");
		// Builds paths the same way as the other merge tags: "a.js, b.js" under /web/js/ becomes
		// /web/js/a.js and /web/js/b.js.
		fileNames = fileNames.replace(",", pathPrefix);

		StringBuilder sb = new StringBuilder();
		sb.append(realDir);
		sb.append(fileNames);

		String[] files = sb.toString().split(",");

		StringBuffer content = new StringBuffer("<script type=\"text/javascript\">");
		int len = files.length;
		for (int i = 0; i < len; i++) {
			content.append(getFileContent(files[i]));
		}
		content.append("</script>");
		// Stored under the untouched tagFileNames rather than the whitespace-stripped list, which
		// matches the key doEndTag looks up.
		mapCache.put(tagDir + tagFileNames, content.toString());

	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public void setCache(boolean cache) {
		this.cache = cache;
	}
}
