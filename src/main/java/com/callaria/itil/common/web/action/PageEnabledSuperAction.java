/*
 * Adds paging output to the base action by filling one FreeMarker template, "pageOut.ftl", loaded
 * at class initialisation from the classes directory path that mirrors this package. getPageOut
 * builds the template model either from a PagedList's bean properties or from explicit numbers,
 * adding the current request's query string, the action's URL, a CSS class and a unique id. The
 * URL is derived from the Struts action proxy and cached for the life of the action instance.
 */
package com.callaria.itil.common.web.action;

import com.callaria.common.util.UUID;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.callaria.itil.common.AppContextMgr;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionProxy;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.beanutils.BeanMap;
import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;

@SuppressWarnings("unchecked")
public class PageEnabledSuperAction extends SuperAction {

	private static final long serialVersionUID = -4608753616626039938L;
	private PageInfoWrapper page = new PageInfoWrapper();

	public PageInfoWrapper getPage() {
		return page;
	}

	public void setPage(PageInfoWrapper page) {
		this.page = page;
	}

	private String url = null;
	private String cssClass;

	/**
	 * Shared by every instance; a failure in the static block below surfaces as an error that
	 * leaves the class unusable.
	 */
	private static final Configuration FM_CONFIG = new Configuration();
	private static Template FM_TEMPLATE = null;
	static {
		try {
			Class clazz = PageEnabledSuperAction.class;
			// new File(URI) accepts only file: URIs, so the classpath root must be a directory on
			// disk for the template to load.
			String path = new File(clazz.getResource("/").toURI()).getPath()
					+ "/" + clazz.getPackage().getName().replaceAll("\\.", "/");
			FM_CONFIG.setDirectoryForTemplateLoading(new File(path + "/"));
			FM_CONFIG.setEncoding(Locale.getDefault(), AppContextMgr
					.getEncoding());
			// Prints numbers without grouping separators, e.g. 12345 rather than 12,345.
			FM_CONFIG.setNumberFormat("0.########");
			FM_TEMPLATE = FM_CONFIG.getTemplate("pageOut.ftl");
		} catch (IOException e) {
			throw new RuntimeException("加载分页标签模板发生错误!", e);
		} catch (URISyntaxException e) {
			throw new RuntimeException("加载分页标签模板发生错误!", e);
		}
	}

	/**
	 * E.g. context "/app", namespace "/itil", action "list", method "query" gives
	 * "/app/itil/list!query.action"; with namespace "/" the joins give "/app/list.action".
	 */
	private String getUrl() {
		if (url == null) {
			ActionProxy proxy = ActionContext.getContext().getActionInvocation()
					.getProxy();
			url = urlJoin(ServletActionContext.getRequest().getContextPath(),
					proxy.getNamespace());
			url = urlJoin(url, "/" + proxy.getActionName());
			url = urlJoin(url, (proxy.getMethod() == null ? "" : "!"
					+ proxy.getMethod()));
			url = url + ".action";
		}
		return url;
	}

	/**
	 * Null parts count as empty, and exactly one slash is dropped when both sides meet with one.
	 */
	private String urlJoin(String l, String r) {
		l = (l == null ? "" : l);
		r = (r == null ? "" : r);
		if (l.endsWith("/") && r.startsWith("/"))
			return l + r.substring(1);
		return l + r;
	}

	public String getPageOut(PagedList pagedList) {
		return getPageOut(pagedList, null);
	}

	public String getPageOut(PagedList pagedList, String _css) {
		// Each call gets a new id with its dashes removed.
		return getPageOut(pagedList, _css, getUUID());
	}
	
	/**
	 * A null list gives an empty string; the list's bean properties become template variables, and
	 * the entries put after them replace any property with the same name.
	 */
	public String getPageOut(PagedList pagedList, String _css, String uniquerId) {
		if (pagedList == null)
			return "";
		cssClass = _css;
		StringWriter out = new StringWriter();
		Map paramMap = new HashMap();
		paramMap.putAll(new BeanMap(pagedList));
		paramMap.put("queryParam", getQueryParameters());
		paramMap.put("url", escape(getUrl()));
		paramMap.put("cssClass", cssClass);
		paramMap.put("uniqueId", uniquerId);

		try {
			FM_TEMPLATE.process(paramMap, out);
		} catch (Exception e) {
			throw new RuntimeException("加载分页标签模板发生错误!", e);
		}
		return out.toString();
	}
	
	/**
	 * Computes the navigation flags the template needs from the numbers, e.g. pageIndex 0 of 3
	 * pages gives firstPage true, previousPageAvailable false, nextPageAvailable true and lastPage
	 * false; unlike the PagedList overload, the URL goes in without escaping.
	 */
	public String getPageOut(int pageIndex,int pageSize,int pagesCount,int recordsCount,String _css, String uniquerId) {
		Map paramMap = new HashMap();
		StringWriter out = new StringWriter();
		//封装数据
		paramMap.put("pageIndex",pageIndex);
		paramMap.put("pageSize",pageSize);
		paramMap.put("pagesCount",pagesCount);
		paramMap.put("recordsCount",recordsCount);
		paramMap.put("queryParam", getQueryParameters());
		paramMap.put("url", getUrl());
		paramMap.put("cssClass", _css);
		paramMap.put("uniqueId", uniquerId);
		//模板需要的翻页状态数据
		paramMap.put("firstPage", pageIndex==0);
		paramMap.put("previousPageAvailable", (pageIndex==0)?false:true);
		paramMap.put("nextPageAvailable", (pageIndex+1)==pagesCount?false:true);
		paramMap.put("lastPage", (pageIndex+1)==pagesCount);
		try {
			FM_TEMPLATE.process(paramMap, out);
		} catch (Exception e) {
			throw new RuntimeException("加载分页标签模板发生错误!", e);
		}
		return out.toString();
	}

	private String getUUID() {
		String id = UUID.getUUID();
		if (id != null)
			id = id.replaceAll("-", "");
		return id;
	}

	/**
	 * Rebuilds the query string as "name=value&" pairs, skipping "_" and "page.curPage" and
	 * dropping blank values, with each name and value URL-encoded in the application encoding;
	 * e.g. q=["a b"], x=[""] gives "q=a+b&", trailing ampersand included.
	 */
	private String getQueryParameters() {
		Map params = ActionContext.getContext().getParameters();
		StringBuffer _sb = new StringBuffer();
		for (Object key : params.keySet()) {
			if ("_".equals(key) || "page.curPage".equals(key))
				continue;
			Object value = params.get(key);
			// A single string value is wrapped so that it goes through the same array path as
			// multi-valued parameters.
			if (value instanceof String) {
				value = new String[] { (String) value };
			}
			List vals = removeEmpty((String[]) value);
			for (Iterator ite = vals.iterator(); ite.hasNext();) {
				_sb.append(encodeParam(key)).append("=").append(encodeParam(ite.next())).append("&");
			}
		}
		return _sb.toString();
	}

	private String encodeParam(Object val) {
		try {
			return URLEncoder.encode(String.valueOf(val), AppContextMgr.getEncoding());
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns null for null input; otherwise quote characters are written with a backslash before
	 * them.
	 */
	private String escape(Object val) {
		if (val == null)
			return null;
		String orig = val.toString();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < orig.length(); i++) {
			char c = orig.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\").append("\"");
				sb.append(c);
				break;
			case '\'':
				sb.append("\\").append("'");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * Null, empty and whitespace-only values are all dropped.
	 */
	private List removeEmpty(String[] values) {
		List ret = new ArrayList();
		for (int i = 0; i < values.length; i++) {
			if (StringUtils.isBlank(values[i]))
				continue;
			ret.add(values[i]);
		}
		return ret;
	}

}
