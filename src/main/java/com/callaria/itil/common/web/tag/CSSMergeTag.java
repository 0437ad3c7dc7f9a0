/*
 * Inlines several CSS files, listed comma-separated in the name attribute, into one style element.
 * url( references are rewritten so relative paths still resolve from the page. doEndTag builds
 * disk paths under the web root plus dir, and getFileContent reads each file as UTF-8 and adjusts
 * its url prefixes.
 */
package com.callaria.itil.common.web.tag;

import com.callaria.itil.common.AppContextMgr;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringUtils;

/**
 * CSS文件合并输出TAG
 * 
 * 
 */
public class CSSMergeTag extends TagSupport {
	private static final long serialVersionUID = 1L;
	String name;
	String dir;

	@Override
	public int doEndTag() throws JspException {
		if (StringUtils.isEmpty(name))
			return SKIP_BODY;
		String diskBase = AppContextMgr.getWebAppRoot();
		dir = StringUtils.isEmpty(dir) ? "" : dir;
		name = name.replaceAll("\\s+", "");
		String base = diskBase + dir;
		// The relative names are kept before the paths are built; names[i] pairs with diskFiles[i]
		// because both come from splitting the same list.
		String[] names = name.split(",");
		String tempStr = "," + base;
		// With root /web/, dir css/ and name "a.css, b/c.css", the list becomes
		// "a.css,/web/css/b/c.css"; after base is prepended it splits into /web/css/a.css and
		// /web/css/b/c.css.
		name = name.replace(",", tempStr);
		StringBuilder sb = new StringBuilder();
		sb.append(base);
		sb.append(name);
		String[] diskFiles = sb.toString().split(",");
		StringBuffer content = new StringBuffer("<style type=\"text/css\">");
		try {
			int len = diskFiles.length;
			for (int i = 0; i < len; i++) {
				try {
					content.append(getFileContent(diskFiles[i], AppContextMgr.getContextUrl(), dir, names[i]));
				} catch (IOException e) {
					// A file that cannot be read is skipped, and the remaining files are still
					// written.
					e.printStackTrace();
				}
			}
            content.append("</style>");
			pageContext.getOut().write(content.toString());
		} catch (IOException e) {
			throw new JspException(e);
		}

		return SKIP_BODY;
	}

	public static String getFileContent(String diskFile, String urlBase, String dir, String name) throws IOException {
		StringBuffer sb = new StringBuffer();
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(diskFile), "UTF-8"));
		sb.append("/*****" + diskFile + "*****/").append("\n\n");
		String content = null;
		String eg = "\\s*(url)\\s*[(]\\s*['\"]*";
		try {
		while ((content = br.readLine()) != null) {
			Matcher m = Pattern.compile(eg, Pattern.CASE_INSENSITIVE).matcher(content);
			if (m.find()) {
				// The prefix is the matched url( text including any quote, then the context URL,
				// dir and the folder part of name; with context /app/, dir css/ and name b/c.css,
				// url('img/x.png') becomes url('/app/css/b/img/x.png').
				StringBuffer rsb = new StringBuffer(m.group()).append(urlBase).append(dir);
				rsb.append(name.substring(0, name.lastIndexOf("/") + 1));
				// Every url( on the line gets this same prefix.
				content = content.replaceAll(eg, rsb.toString());
			}
			sb.append(content).append("\n");
		}
		} finally {
			br.close();
		}
		return sb.toString();
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

}
