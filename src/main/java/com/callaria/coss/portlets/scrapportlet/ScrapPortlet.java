/*
 * Runs a portlet that fetches a remote HTML page, rewrites its links so they route back through
 * the portal, and lets the view or edit page print chosen nodes of the result. Each render or
 * action gets a per-request id that keys a map of request variables: the render request and
 * response, the scraper and the scraped document. Action handling sets the page to fetch in the
 * portlet session, and passes its id to the next render as the "uuid" parameter. The render then
 * includes the configured page, which calls the scrape and print helpers, and finally clears that
 * id's variables.
 */
package com.callaria.coss.portlets.scrapportlet;

import com.callaria.common.util.UUID;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletContext;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.PortletModeException;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.PortletSecurityException;
import javax.portlet.PortletURL;
import javax.portlet.ReadOnlyException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.portlet.ValidatorException;
import javax.portlet.WindowState;
import javax.portlet.WindowStateException;
import javax.xml.transform.TransformerException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.views.util.TextUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class ScrapPortlet extends GenericPortlet  {
	// 全局的Java对象，用于Action内外传递数据
	public static final String KEY_SCRAPER = "com.callaria.coss.portal.scrapportlet.scraper";
	public static final String KEY_PORTLET = "com.callaria.coss.portal.scrapportlet.portlet";
	public static final String KEY_REQUEST = "com.callaria.coss.portal.scrapportlet.request";
	public static final String KEY_RESPONSE = "com.callaria.coss.portal.scrapportlet.response";
    public static final String KEY_ACTIONREQUEST = "com.callaria.coss.portal.scrapportlet.actionrequest";
    public static final String KEY_ACTIONRESPONSE = "com.callaria.coss.portal.scrapportlet.actionresponse";
	/**
	 * Session attribute holding the page to fetch; written by setUrl, by an on-site link target in
	 * processAction, and by any non-null action processor result.
	 */
	public static final String KEY_SCRAPURL = "com.callaria.coss.portal.scrapportlet.scrapUrl";
	public static final String KEY_BROWSEURL = "com.callaria.coss.portal.scrapportlet.browseUrl";
	public static final String KEY_NEKOHTMLSCRAPER = "com.callaria.coss.portal.scrapportlet.nekohtmlScraper";
	public static final String KEY_DOCUMENT = "com.callaria.coss.portal.scrapportlet.document";
	
	//Action参数 - 链接指定的页面
	public static final String LINK_TO_PAGE = "com.callaria.coss.portal.scrapportlet.link.to.page";
	
	//ActionProcessor
	public static final String KEY_PROCESSOR = "com.callaria.coss.portal.scrapportlet.processor";
	
	//模式 查看模式
	public static final PortletMode VIEW = PortletMode.VIEW;
	//模式 编辑模式
	public static final PortletMode EDIT = PortletMode.EDIT;
	//状态 普通状态
	public static final WindowState NORMAL = WindowState.NORMAL;
	//状态 最大化
	public static final WindowState MAXIMIZED = WindowState.MAXIMIZED;
	//状态 最小化
	public static final WindowState MINIMIZED = WindowState.MINIMIZED;
	
	private static final Log log = LogFactory.getLog(ScrapPortlet.class);
	/**
	 * One store per portlet instance, shared by all threads; each thread finds its own variables
	 * through the id it registered last.
	 */
	private RequestVariableStore requestVariableStore = new RequestVariableStore();
	
	//初始化
	public void init() throws PortletException {
		super.init();
	}

    /**
     * 设置一个Action处理器，ScrapPortlet每收到一个Action请求，会调用所有的Action处理器进行处理
     * @param key 处理器的索引
     * @param actionProcessor 处理器
     */
    public void addActionProcessor(String key, ActionProcessor actionProcessor){
        // Reads the session through the stored render request, so this only works during a render,
        // after initVariable has run on this thread.
        Object processor = getSessionValue(KEY_PROCESSOR);
        if(processor == null){
            setSessionValue(KEY_PROCESSOR, new LinkedHashMap<String, ActionProcessor>());
        }
        actionProcessor.setScrapPortlet(this);
        Map<String, ActionProcessor> processorMap = (Map<String, ActionProcessor>) getSessionValue(KEY_PROCESSOR);
        // The map is insertion-ordered and an existing key keeps its first processor, though the
        // later processor still has this portlet set on it.
        if(!processorMap.containsKey(key)){
            processorMap.put(key, actionProcessor);
        }
    }
    
    /**
     * 取得指定索引的Action处理器
     * @param key
     * @return
     */
    public ActionProcessor getActionProcessor(String key){
        // Throws NullPointerException if no processor was ever added in this session, because the
        // map is then absent.
        return ((Map<String, ActionProcessor>)getSessionValue(KEY_PROCESSOR)).get(key);
    }
	
	//处理浏览模式
	public void doView(RenderRequest request, RenderResponse response)
			throws PortletException, IOException {
		// Must precede the include, since the included page reaches the request, response and
		// scraper only through the variable store.
		initVariable(request, response);
		response.setContentType("text/html");
		
		PortletContext context = getPortletContext();
		PortletRequestDispatcher dp = context.getRequestDispatcher(getDefaultViewPage());
		dp.include(request, response);
		// Drops this request's variables; if the include throws, this line is skipped and the
		// entry for the id stays in the store.
		cleanup();
	}
	
	//处理编辑模式
	public void doEdit(RenderRequest request, RenderResponse response)
			throws PortletException, IOException {
		response.setContentType("text/html");
		initVariable(request, response);
		PortletContext context = getPortletContext();
		PortletRequestDispatcher dp = context.getRequestDispatcher(getDefaultEditPage());
		dp.include(request, response);
		cleanup();
	}
	
	/**
	 * Registers a fresh id before anything else, because every request-variable call looks it up
	 * for the current thread.
	 */
	public void processAction(ActionRequest request, ActionResponse response)
			throws PortletException, IOException {
		//为每次请求生成一个随机的唯一标识ID
		String uuid = UUID.getUUID();
		requestVariableStore.setCurrentSessionId(uuid);
		setRequestVariable(KEY_ACTIONREQUEST, request);
		setRequestVariable(KEY_ACTIONRESPONSE, response);
		
		// Copied into a new map because the portlet API returns an immutable parameter map and the
		// "uuid" entry must be added.
		Map parameterMap = new HashMap(request.getParameterMap());
		response.setPortletMode(PortletMode.VIEW);
		// Lets the following render reuse this id, so the action request and response stored here
		// are still found there before cleanup removes them.
		parameterMap.put("uuid",new String[]{uuid});
		//将UUID存放到Action请求的参数中，在真正去取网页的时候，把UUID放到网页的参数中。
		response.setRenderParameters(parameterMap);

		String tourl = request.getParameter(LINK_TO_PAGE);
		// Only links on the configured site replace the fetch target; anything else leaves the
		// previous target in place.
		if (tourl != null && isOnSite(request, tourl))
			request.getPortletSession().setAttribute(KEY_SCRAPURL, tourl);
		
		Object processors = request.getPortletSession().getAttribute(KEY_PROCESSOR);
		if(processors != null){
		    Map<String, ActionProcessor> processorMap = (Map<String, ActionProcessor>)processors;
		    // Processors run in the order they were added, and each non-null result overwrites the
		    // target, so the last non-null result wins.
		    for(Map.Entry<String, ActionProcessor> entry : processorMap.entrySet()){
		        String processResult = entry.getValue().processAction(request, response);
		        if(processResult != null){
		            request.getPortletSession().setAttribute(KEY_SCRAPURL, processResult);
		        }
		    }
		}
	}
	

	/**
	 * 链接是否在首选项url的网站上（协议、主机、端口相同）：只采集该网站的页面
	 */
	private boolean isOnSite(ActionRequest request, String link) {
		String site = request.getPreferences().getValue("url", "");
		if (site.startsWith("/"))
			site = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + site;
		try {
			URL siteUrl = new URL(site), linkUrl = new URL(link);
			return siteUrl.getProtocol().equals(linkUrl.getProtocol()) && siteUrl.getHost().equalsIgnoreCase(linkUrl.getHost())
					&& (siteUrl.getPort() == -1 ? siteUrl.getDefaultPort() : siteUrl.getPort())
							== (linkUrl.getPort() == -1 ? linkUrl.getDefaultPort() : linkUrl.getPort());
		} catch (MalformedURLException e) {
			// A malformed site preference or link counts as off-site.
			return false;
		}
	}

	public String getPortletId() {
		// Uses the stored render response, so this is only callable during a render.
		String namespace = ((RenderResponse)requestVariableStore.getVariable(KEY_RESPONSE)).getNamespace();
		// Example: namespace "p_abc_" gives indexOf 1 and end 5, so the result is "_abc", keeping
		// the leading underscore.
		return namespace.substring(namespace.indexOf('_'),namespace.length()-1);
	}

	/**
	 * 生命周期方法，供子类实现。
	 */
	public void start() {
	}
	
	public void end() {
	}
	
	/**
	 * 处理抓取
	 * @throws SAXException
	 * @throws IOException
	 */
	public void doScrape() throws SAXException, IOException{
		// Any failure, including one from getScraper or the fetch, becomes an IOException whose
		// message names the target; the original exception is not kept.
		try{
			// With no target set nothing is fetched and no document is stored, so later path-based
			// printing receives a null document.
			if( getUrl() != null){
				Document doc = getScraper().doScrap(getUrl());
				//存放抓取的结果
				setRequestVariable(KEY_DOCUMENT, doc);
			}
		}catch (Exception e) {
			throw new java.io.IOException("可能"+getUrl()+"服务没有开启.");
		}
	}
	
	/**
	 * 设置Render的标题
	 * @param title
	 */
	public void setTile(String title){
		// Valid only during a render, since the response comes from the request-variable store.
		getRenderResponse().setTitle(title);
	}
	
	/**
	 * 输出抓取后的节点
	 * @param node
	 * @param writer
	 * @throws IOException
	 * @throws TransformerException
	 */
	public  void printNode(Node node,Writer writer) throws IOException, TransformerException{
		// A null node is silently skipped, so a path that selects nothing prints nothing.
		if( node!= null ){
			getScraper().dumpToWriter(node, writer);
		}
	}
	
	/**
	 * 通过X路径选择节点，并输出
	 * @param path X路径
	 * @param writer 
	 * @throws IOException
	 * @throws TransformerException
	 */
	public  void printNode(String path,Writer writer) throws IOException, TransformerException{
		// Reads the document that doScrape stored for this request id, so doScrape must run first
		// in the same render.
		Node node = DomUtil.selectSingleNode((Document)getRequestVariable(KEY_DOCUMENT),path);
		printNode(node, writer);
	}
	
	/**
	 * 通过X路径选择节点列表，并输出
	 * @param path X路径
	 * @param writer 
	 * @throws IOException
	 * @throws TransformerException
	 */
	public  void printNodes(String path,Writer writer) throws IOException, TransformerException{
		Node[] nodes = DomUtil.selectNodeList((Document)getRequestVariable(KEY_DOCUMENT),path);
		for( int i=0;i<nodes.length;i++){
			printNode(nodes[i], writer);
		}
	}
	
	/**
	 *	添加要清除的标签
	 * @param tags 要清楚的标签，多个标签用逗号分割，如td、div、table、a
	 * @param removeChild 是否清除掉指定标签的所有子标签 
	 */
	public void addTags(String tags,boolean removeChild){
		 ((RemoveTagRewriter) getScraper().getRemoveRewriter()).addTags(tags, removeChild);
	}
	
	/**
	 * 通过规则修改网页上的链接地址
	 * @param attrname 要处理的属性(如href)，多个属性用逗号分割
	 * @param pattern url的匹配模式，正则
	 * @param result 	url的替代内容，可使用RuleBasedUrlRewriter中定义的占位符
	 */
	public void addUrlRule(String attrname,String pattern,String result){
		((PorletActionUrlRewriter)getScraper().getAttributeRewriter()).addUrlRule(attrname, pattern, result, false);
	} 
	
	/**
	 * 通过规则修改网页上的链接地址
	 * @param attrname 要处理的属性(如href)，多个属性用逗号分割
	 * @param pattern url的匹配模式，正则
	 * @param result 	url的替代内容，可使用RuleBasedUrlRewriter中定义的占位符
	 * @param escape 是否对要处理的属性值进行HTML转换
	 */
	public void addUrlRule(String attrname,String pattern,String result,boolean escape){
		((PorletActionUrlRewriter)getScraper().getAttributeRewriter()).addUrlRule(attrname, pattern, result, escape);
	} 
	
	/**
	 * 设置要采集的网页路径
	 * @param scrapUrl
	 */
	public void setUrl(String scrapUrl){
		// Goes through the render request's session, so set the target during a render, before
		// doScrape.
		setSessionValue(KEY_SCRAPURL, scrapUrl);
	}
	
	/**
	 * 设置浏览路径，用于补充相对路径
	 * @param browseUrl
	 */
	public void setBrowseUrl(String browseUrl){
		// Read when links are rewritten, as the base for resolving relative link values into full
		// URLs.
		setSessionValue(KEY_BROWSEURL, browseUrl);
	}
	
	/**
	 * 获得采集网页路径
	 * @return
	 */
	public String getUrl(){
		return (String) getSessionValue(KEY_SCRAPURL);
	}
	

	/**
	 * 根据参数生成门户上的访问URL
	 * @param state
	 * @param mode
	 * @param params
	 * @return
	 * @throws PortletModeException
	 * @throws WindowStateException
	 * @throws PortletSecurityException
	 */
	@SuppressWarnings("unchecked")
	public String getPortalUrl(WindowState state, PortletMode mode, Map params)
			throws PortletModeException, WindowStateException,
			PortletSecurityException {
		// Builds an action URL, so following it runs processAction, which reads LINK_TO_PAGE and
		// sets the new target.
		PortletURL portletURL = this.getRenderResponse().createActionURL();
		portletURL.setSecure(this.getRenderRequest().isSecure());
		if (state != null) {
			portletURL.setWindowState(state);
		}
		if (mode != null) {
			portletURL.setPortletMode(mode);
		}
		if (params != null) {
			for (Iterator iterator = params.keySet().iterator(); iterator
					.hasNext();) {
				String key = (String) iterator.next();
				// Each parameter value is cast to String, so a map holding non-String values
				// throws ClassCastException.
				portletURL.setParameter(key, (String) params.get(key));
			}
		}
		return portletURL.toString();
	}
	
	//取得首选项参数
	public String getPrefParameter(String key, String def){
		PortletPreferences preferences = getRenderRequest().getPreferences();
		String param = preferences.getValue(key, def);
		// Falls back to def when the stored value is null as well as when the key is missing.
		return param ==null? def:param;
	}
	
	//取得会话变量
	public Object getSessionValue(String key){
		return getRenderRequest().getPortletSession().getAttribute(key);
	}
	
	//设置会话变量
	public void setSessionValue(String key,Object val){
		getRenderRequest().getPortletSession().setAttribute(key, val);
	}
	
	//更新参数
	protected void updatePrefParameter(ActionRequest actionRequest, String key, String val)
 throws ReadOnlyException, ValidatorException, IOException {
		PortletPreferences preferences = actionRequest.getPreferences();
		preferences.setValue(key, val);
		// store persists the change and is only allowed during action processing, hence the
		// ActionRequest parameter.
		preferences.store();
	}
	
	//更新参数
	protected void updatePrefParameters(ActionRequest actionRequest, String key, String[] vals)
 throws ReadOnlyException, ValidatorException, IOException {
		PortletPreferences preferences = actionRequest.getPreferences();
		preferences.setValues(key, vals);
		preferences.store();
	}
	
	private void initVariable(RenderRequest request, RenderResponse response){
		// Exposes the portlet itself to the included page as a request attribute.
		request.setAttribute(KEY_PORTLET, this);
		
		//优先使用URL中存在的UUID做为请求唯一标识，否则产生新的UUID
		if(request.getParameter("uuid") != null){
			// A "uuid" parameter comes from a preceding processAction, so the render finds that
			// action's variables instead of starting empty.
			requestVariableStore.setCurrentSessionId(request.getParameter("uuid"));
		}else{
			requestVariableStore.setCurrentSessionId(UUID.getUUID());
		}
		
		//将render参数放到内部变量中
		setRequestVariable(KEY_REQUEST, request);
		setRequestVariable(KEY_RESPONSE, response);
		
		//构建内部采集器默认设置
		NekohtmlScraper nekohtmlScraper = new NekohtmlScraper();
		// A new scraper with a new link rewriter is built for every render, so rules added by
		// addUrlRule and addTags last for one render only.
		nekohtmlScraper.setAttributeRewriter(new PorletActionUrlRewriter());
		nekohtmlScraper.setRemoveRewriter(new DefaultRemoveTagRewriter());
		setRequestVariable(KEY_NEKOHTMLSCRAPER, nekohtmlScraper);
	}
	
	private void cleanup(){
		requestVariableStore.clearCurrentSession();
	}

	private String getDefaultViewPage() {
		return getInitParameter("ViewPage"); 
	}

	private String getDefaultEditPage() { 
		return getInitParameter("EditPage"); 
	} 
	
	protected RenderRequest getRenderRequest() {
		return (RenderRequest) getRequestVariable(KEY_REQUEST);
	}

	protected RenderResponse getRenderResponse() {
		return (RenderResponse) getRequestVariable(KEY_RESPONSE);
	}
	
	protected NekohtmlScraper getScraper() {
		return (NekohtmlScraper) getRequestVariable(KEY_NEKOHTMLSCRAPER);
	}
	
	public void setRequestVariable(String key, Object val){
		requestVariableStore.setVariable(key, val);
	}
	
	public Object getRequestVariable(String key){
		return requestVariableStore.getVariable(key);
	}
	
	/**
	 * 请求变量的仓库，使用map将参数存放在内存中，和UUID关联。
	 * 在render方法调用结束时，这些变量被清除。
	 */
	private class RequestVariableStore{
		/**
		 * Tracks which request id the current thread is serving.
		 */
		private ThreadSafeSessionStore threadSafeSessionStore = new ThreadSafeSessionStore();
		//requestParamenters保存请求的参数集合
		private Map<String, HashMap<String , Object>> requestParamenters = Collections.synchronizedMap(new HashMap<String, HashMap<String , Object>>());
		
		/**
		 * 保存变量，变量将和线程ID，UUID关联。
		 * @param key
		 * @param obj
		 */
		@SuppressWarnings("unchecked")
		private void setVariable(String key, Object obj){
			//从线程变量中取得uuid
			String sessionId = threadSafeSessionStore.getCurrentSessionId();
			// Requires setCurrentSessionId on this thread first; otherwise the id or its map is
			// missing and this throws NullPointerException.
			HashMap<String , Object> variableMap = requestParamenters.get(sessionId);
			variableMap.put(key, obj);
		}
		
		/**
		 * 取得变量
		 * @param key
		 * @return
		 */
		private Object getVariable(String key){
			//从线程变量中取得uuid
			String sessionId = threadSafeSessionStore.getCurrentSessionId();
			HashMap<String , Object> variableMap = requestParamenters.get(sessionId);
			return variableMap.get(key);
		}
		
		/**
		 * 设置当前的UUID
		 * @param sessionId
		 */
		@SuppressWarnings("unchecked")
		private void setCurrentSessionId(String sessionId){
			threadSafeSessionStore.setCurrentSessionId(sessionId);
			// Keeps an existing map so a render reusing an action's id keeps that action's
			// variables.
			if(!requestParamenters.containsKey(sessionId)){
				requestParamenters.put(sessionId, new HashMap<String , Object>());
			}
		}
		
		/**
		 * 清除UUID并清除相应的变量
		 */
		@SuppressWarnings("unchecked")
		private void clearCurrentSession(){
			String sessionId = threadSafeSessionStore.getCurrentSessionId();
			// Removes the variables before the id is forgotten, since the id is needed to find
			// them.
			requestParamenters.remove(sessionId);
			threadSafeSessionStore.clearCurrentSession();
		}
	}
	
	/**
	 * 利用ThreadLocal保存UUID。
	 */
	private class ThreadSafeSessionStore{
		//线程变量集合
		private Map<Thread, ThreadLocal<String>> threadlocalMap = Collections.synchronizedMap(new HashMap<Thread, ThreadLocal<String>>());
		
		/**
		 * 注册当前线程的UUID
		 * @param sessionId
		 */
		private void setCurrentSessionId(String sessionId){
			// A new ThreadLocal per call, set and later read on the same thread, so get returns
			// the id registered here.
			ThreadLocal<String> threadLocal = new ThreadLocal<String>();
			threadLocal.set(sessionId);
			threadlocalMap.put(Thread.currentThread(), threadLocal);
		}
		
		/**
		 * 取得当前线程的UUID
		 * @return
		 */
		private String getCurrentSessionId(){
			ThreadLocal<String> threadLocal = threadlocalMap.get(Thread.currentThread());
			// Throws NullPointerException if this thread never registered an id or has cleared it.
			return threadLocal.get();
		}
		
		/**
		 * 清除当前线程的UUID
		 */
		private void clearCurrentSession(){
			threadlocalMap.remove(Thread.currentThread());
		}
	}
	
	/**
	 * Portlet的Action URL重新生成器.通过设置规则，可以使设置的属性自动转换成门户的URL。
	 */
	private class PorletActionUrlRewriter implements RuleBasedUrlRewriter{
		/**
		 * Held only for error logging; nothing here sets it, so it is null unless setPortletURL is
		 * called.
		 */
		private PortletURL portletURL;
		/**
		 * Rules grouped by attribute name, then by regex pattern in insertion order.
		 */
		private Map<String, HashMap<String, UrlRule>> outterUrlMap = new HashMap<String, HashMap<String, UrlRule>>();//按属性名分类

		/**
		 * 实现父类方法，读取每个属性值并通过规则对其进行转换，经转换过的属性最终将放到html中，所以其值将实现HTML转换。
		 */
		public String getRewriterValue(Node node) throws IOException {
			String nodeName = node.getNodeName();
			String value = node.getNodeValue();
			if (log.isDebugEnabled()){
				log.debug("处理属性:"+nodeName);
			}
			// An attribute with no value stays null rather than becoming an empty string.
			if (value == null){
				return null;
			}
			if (log.isDebugEnabled()){
				log.debug("处理属性值:"+value);
			}
			HashMap<String ,UrlRule>  outterSet = outterUrlMap.get(nodeName);
			if(null!=outterSet){
				Set<String> keySet = outterSet.keySet();
				// The first pattern that matches wins, in the order rules were added; matches
				// needs the whole value to fit, so ".*\.html" matches "a/b.html" but "b" does not.
				for(Iterator<String> iter=keySet.iterator();iter.hasNext();){
					String name = iter.next();
					if(value.matches(name)){
						if (log.isDebugEnabled())
							log.debug("找到匹配的表达式:"+name);
						UrlRule urlRule = outterSet.get(name);
						// Escaping, when chosen, is applied before the full path is built, so the
						// escaped text is what gets resolved and embedded.
						value = (urlRule.escape) ?TextUtil.escapeHTML(value):value;
						
						String fullpath = NekohtmlScraper.UrlUtil.getModifiedURL((String)getSessionValue(KEY_BROWSEURL), value);
						
						Map params = new HashMap();
						params.put(LINK_TO_PAGE,fullpath);
						
						//生成门户内部路径和最大化状态的路径
						
						String innerpath = null;
						String maxpath = null;
						try {
							// Builds two action links carrying the full path: one keeping the
							// current window state, one switching to maximized.
							innerpath = getPortalUrl(null,null, params);
							maxpath = getPortalUrl(MAXIMIZED,null, params);
						} catch (PortletModeException e) {
							log.error("create max path error:"+portletURL.toString(),e);
						} catch (WindowStateException e) {
							log.error("create max path error:"+portletURL.toString(),e);
						} catch (PortletSecurityException e) {
							log.error("create max path error:"+portletURL.toString(),e);
						}
						String originalpath = value;
						// The rule's template is filled with the full, inner, original and
						// maximized paths; a CLEAR template removes the attribute by returning
						// null.
						String  val = replace(urlRule.value,fullpath,innerpath,originalpath,maxpath);
						if (log.isDebugEnabled())
							log.debug("修改属性值:"+value+"-->"+val);
						return val;
					}
				}
			}
			//如果没有找到规则，那么将value进行HTML转换并返回
			return TextUtil.escapeHTML(value);
			
		}	
		
		//增加到内部集合
		private void addToMapSet(String keys,String pattern,UrlRule urlRule, Map<String, HashMap<String, UrlRule>> mapset){
			// Splits on commas only, skipping empty tokens without trimming, so "href,src" adds
			// two entries while "href, src" adds " src" with a space.
			StringTokenizer tokenizer = new StringTokenizer(keys,",");
			while(tokenizer.hasMoreElements()){
				String elem = tokenizer.nextToken();
				HashMap<String, UrlRule>  hashSet = outterUrlMap.get(elem);
				if(null==hashSet){
					hashSet = new LinkedHashMap<String, UrlRule>();
					outterUrlMap.put(elem, hashSet);
				}
				// A pattern already present for the attribute gets the new rule but keeps its
				// original place in the matching order.
				hashSet.put(pattern, urlRule);
			}
			
		}
		
		/**
		 * One rule's output template and whether the matched value is HTML-escaped before use.
		 */
		private class UrlRule{
			String value;
			boolean escape;
			
			public UrlRule(String value,boolean escape){
				this.value =value;
				this.escape =escape;
			}
		}
		
		public void addUrlRule(String attrname, String pattern, String result,boolean escape) {
			UrlRule urlRule = new UrlRule(result,escape);
			this.addToMapSet(attrname, pattern,urlRule, outterUrlMap);
		}

		public PortletURL getPortletURL() {
			return portletURL;
		}

		public void setPortletURL(PortletURL portletURL) {
			this.portletURL = portletURL;
		}
		
		private String replace(String str,String fullpath,String innerpath,String original_path,String maxpath) throws UnsupportedEncodingException{
			if (str.equals(CLEAR)){
				if (log.isDebugEnabled())
					log.debug("清除属性:"+str);
				return null;
			}
			// The full path is substituted both as-is and URL-encoded in UTF-8; the encoded one
			// uses replaceAll, so that placeholder is read as a regex.
			str = str.replace(FULL_PATH, fullpath);
			str = str.replaceAll(ENCODE_FULL_PATH, URLEncoder.encode(fullpath,"utf-8"));
			str = str.replace(INNER_PATH, innerpath);
			str = str.replace(MAX_PATH, maxpath);
			// Loops until no original-path placeholder remains.
			while (str.indexOf(ORIGINAL_PATH)>-1){
				str = str.replace(ORIGINAL_PATH,original_path);
			}
			return str;
		}
	}
}
