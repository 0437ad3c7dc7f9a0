/*
 * Struts2 portlet action that lists alerts one page at a time and renders a pager for them.
 * execute() picks the query scope from the user's permission and domain, then fills an
 * AlertQueryParam from the request fields. It also checks the ORDER BY clause, calls
 * AlertMgrService, and stores the returned page and its total count in pageList. getPagingInfo()
 * reads that total together with the same start and page-size fields to build HTML pager links, so
 * it depends on execute() having run on the same instance. queryAlertTypes() is a separate entry
 * point that loads every alert type.
 */
package com.callaria.coss.portlets.arbiter;

import com.callaria.arbiter.model.Alert;
import com.callaria.arbiter.model.AlertType;
import com.callaria.carrier.alertmgr.service.AlertMgrService;
import com.callaria.carrier.alertmgr.service.AlertQueryParam;
import com.callaria.carrier.alertmgr.service.AlertQueryResExParam;
import com.callaria.component.pagination.PagedList;
import com.callaria.coss.alert.service.impl.AlertPermisionServiceImpl;
import com.callaria.coss.arbiter.logic.AlertNaviLogic;
import com.callaria.coss.arbiter.view.action.PaginatedList;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.utils.StringUtil;
import com.opensymphony.xwork2.ActionSupport;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

import javax.portlet.PortletPreferences;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.portlet.context.PortletActionContext;
import org.apache.struts2.portlet.interceptor.PortletPreferencesAware;
import org.springframework.web.context.ContextLoader;

public class AlertListAction extends ActionSupport implements
        PortletPreferencesAware {
    private static final long serialVersionUID = 1L;
    /**
     * Shared by all instances. execute() locks it while parsing because SimpleDateFormat keeps
     * mutable parsing state.
     */
    private static final SimpleDateFormat DATATIME_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private String portletNameSpace;
    private PortletPreferences prefs;
    private String requestType;
    private PaginatedList<Alert> pageList = new PaginatedList<Alert>();

    @Override
    public void setPortletPreferences(PortletPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Kept as strings. getStartRecord() and getPageSize() let the start and limit parameters
     * override these fields and fall back to numeric defaults.
     */
    private String startRecord = "0";
    private String pageSize = "";
    private String queryRange;
    private String currentTab;
    private String occurTime;
    private String keyword;//故障关键字
    private String start;
    private String limit;
    //默认使用发生时间降序
    private static final String DEFAULT_ORDER_BY = "ORDER BY FIRST_OCCURTIME DESC";
    /**
     * Case-insensitive. Accepts ORDER BY followed by comma-separated column names made of word
     * characters and dots, each with an optional ASC or DESC. For example, "order by
     * a.FIRST_OCCURTIME desc, ID" matches, while text with parentheses, quotes or other keywords
     * does not.
     */
    private static final Pattern ORDER_BY_PATTERN = Pattern.compile(
            "(?i)ORDER\\s+BY\\s+[\\w.]+(\\s+(ASC|DESC))?(\\s*,\\s*[\\w.]+(\\s+(ASC|DESC))?)*");
    /**
     * Can be replaced through setOrderBy() or rebuilt from sort and dir in execute(); it is used
     * only when it matches ORDER_BY_PATTERN.
     */
    private String orderBy = DEFAULT_ORDER_BY;
    /**
     * Matches only word characters and $, including the empty string. Any other namespace is
     * blanked before it is written into onclick handlers.
     */
    private static final Pattern NAMESPACE_PATTERN = Pattern.compile("[\\w$]*");
    /**
     * A key looked up in AlertNaviLogic.ALERT_MAP to obtain the column, not a column name itself.
     */
    private String sort; // 排序的字段
    private String dir; // 排序方向：DESC / ASC
    
    private AlertType[] alertTypes;
    
    @Override
    public String execute() {
    	  AlertMgrService alertMgrService=(AlertMgrService)ContextLoader.getCurrentWebApplicationContext().getBean("alertMgrService");
    	  boolean hasAlertManager = AppContextMgr.getCurrentUser().checkFunctionPermission("alert_manager");
    	  String domainId = AppContextMgr.getCurrentDomainId();
    	  boolean isRootDomain = "rootDomain".equals(domainId);
    	  // Only a user who has the alert_manager function and is in the domain rootDomain queries
    	  // all alerts. Everyone else is limited to the resources granted to their domain.
    	  boolean isTopAdmin = hasAlertManager && isRootDomain;
    	  AlertQueryParam queryParam = null;
    	  if (isTopAdmin) {
    		  queryParam = new AlertQueryParam();
          } else {
              //获取当前域下的资源, 资源如果为空则不进行查询
              String[] resIds = getResIds();
              // With no permitted resources, queryParam stays null and nothing is queried.
              // pageList keeps its empty state, and the view name is still returned.
              if (resIds != null && resIds.length > 0) {
            	  queryParam = new AlertQueryResExParam() ;
            	  ((AlertQueryResExParam) queryParam).setResIds(resIds);
              }
          }      
          if (queryParam != null) {
        	  if (null != this.queryRange && !"".equals(this.queryRange)) {
        		  // queryRange is passed on as the severity value after being parsed as an int.
        		  queryParam.setServerity(Integer.parseInt(this.queryRange));
        	  }
        	  // Tab names map to process codes: untreated is 0, processing is 1 and beenResolved
        	  // is 2. Any other tab leaves the process filter unset.
        	  if ("untreated".equals(this.currentTab)) { // 未受理
        		  queryParam.setProcess(0);
              } else if ("beenResolved".equals(this.currentTab)) { // 已经解决
            	  queryParam.setProcess(2);
              } else if ("processing".equals(this.currentTab)) { // 处理中
            	  queryParam.setProcess(1);
              }
        	  queryParam.setKeyword(keyword);
        	  if (this.occurTime != null) {         
        		  // An occurTime that is not in yyyy-MM-dd HH:mm:ss form is ignored, and no start
        		  // time is set.
        		  try {
                      synchronized (DATATIME_FORMAT) {
                          queryParam.setStartTime(this.DATATIME_FORMAT.parse(this.occurTime));
                      }
                  } catch (ParseException e1) { // 日期格式不符时忽略
                  }
              }        	  
        	  //设置排序方式
        	  if (null != sort && !"".equals(sort.trim())) {
        		  // Any dir other than ASC (ignoring case), including null, sorts descending.
        		  String direction = "ASC".equalsIgnoreCase(dir) ? "ASC" : "DESC";
        		  StringBuilder sb = new StringBuilder();
        		  sb.append("ORDER BY ").append(AlertNaviLogic.ALERT_MAP.get(sort)).append(" ").append(direction);
        		  orderBy = sb.toString();
              }
        	  // An orderBy that fails the pattern, such as one supplied through setOrderBy(), is
        	  // replaced by the default descending first-occurrence order.
        	  String orderClause = isValidOrderBy(orderBy) ? orderBy : DEFAULT_ORDER_BY;
        	  int pageSize = Integer.parseInt(getPageSize());
        	  // The page index is zero-based here: start 20 with page size 10 gives page 2, which
        	  // is the third page.
        	  int currentPage = Integer.parseInt(getStartRecord()) / pageSize;
        	  PagedList alertPageList = null;
        	  // Top admins query all alerts; all other users go through the resource-filtered
        	  // query using the AlertQueryResExParam built above.
        	  if (isTopAdmin) {
    			  alertPageList = alertMgrService.queryALertsAsPage(queryParam.toMap(), currentPage, pageSize, orderClause);
              } else {
        		  alertPageList = alertMgrService.queryALertsByResAsPage(queryParam.toMap(), currentPage, pageSize, orderClause);
              }  
        	  if (alertPageList != null) {
        		  // This total is what getPagingInfo() reads through getTotalRecords().
        		  pageList.setTotalCount(alertPageList.getRecordsCount());
        		  pageList.setList(alertPageList);
              }  
          }
          // The result name selects the view: "ajax" for ajax requests and "list" otherwise.
          return "ajax".equals(requestType) ? "ajax" : "list";
    	
    }
    private static boolean isValidOrderBy(String value) {
        return value != null && ORDER_BY_PATTERN.matcher(value.trim()).matches();
    }

    public String queryAlertTypes(){
    	AlertMgrService alertMgrService=(AlertMgrService)ContextLoader.getCurrentWebApplicationContext().getBean("alertMgrService");
    	alertTypes = alertMgrService.getAllAlertType();
    	return "listType";
    }
    
    /**
     * Builds the pager HTML: total records, total pages and the current page, plus first,
     * previous, next and last links that call the namespaced gotoPage() script function.
     */
    public String getPagingInfo(String ticketType) {
        int totalRecords = this.getTotalRecords(ticketType);
        int pageSize = Integer.parseInt(this.getPageSize());
        int startRecord = Integer.parseInt(this.getStartRecord());
        int totalPages = 1;
        // Ceiling division: 25 records at 10 per page give 2 + 1 = 3 pages. 0 records give 0
        // pages, which is raised to 1 below so the pager always shows at least one page.
        if (totalRecords % pageSize == 0) {
        	totalPages = totalRecords / pageSize;
        } else {
        	totalPages = totalRecords / pageSize + 1;
        }
        if (totalPages == 0) {
        	totalPages = 1;
        }
        //由于当前是从0开始,因此加1
        int currentPage = startRecord / pageSize + 1;
        String prefix = null;
        // An unset namespace falls back to the render response's namespace via
        // getPortletNameSpace().
        if (portletNameSpace == null) {
            prefix = this.getPortletNameSpace();
        } else {
            prefix = this.portletNameSpace;
        }
        if (prefix != null && !NAMESPACE_PATTERN.matcher(prefix).matches()) {
            prefix = "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("总计<span id=\"totalRecords\">" + totalRecords + " </span>条 共 "
                + totalPages + " 页 当前第[<span style=\"color:red;\">" + currentPage
                + "</span>]页");
        sb.append("&nbsp;");
        // First and previous are links only after page 1, and next and last only before the final
        // page; otherwise they are plain text.
        if (currentPage > 1) {
            sb.append("\n<a href=\"#\" onclick=\""+prefix+"gotoPage(1)\" >首页</a>");
        } else {
            sb.append("\n首页");
        }
        sb.append("&nbsp;");
        if (currentPage > 1) {
            sb.append("\n<a href=\"#\"  onclick=\""+prefix+"gotoPage(" + (currentPage - 1)
                    + ")\">上一页</a>");
        } else {
            sb.append("\n上一页");
        }
        sb.append("&nbsp;");
        if (currentPage < totalPages) {
            sb.append("\n<a href=\"#\" onclick=\""+prefix+"gotoPage(" + (currentPage + 1)
                    + ")\">下一页</a>");
        } else {
            sb.append("\n下一页");
        }
        sb.append("&nbsp;");
        if (currentPage < totalPages) {
            sb.append("\n<a href=\"#\" onclick=\""+prefix+"gotoPage(" + totalPages
                    + ")\">尾页</a>");
        } else {
            sb.append("\n尾页");
        }
        return sb.toString();
    }
    
    public String getPortletNameSpace() {
    	// A null or empty field is resolved from the current render response's namespace; the
    	// field itself is left unchanged.
    	return StringUtils.isEmpty(this.portletNameSpace) ? PortletActionContext
            	.getRenderResponse().getNamespace() : this.portletNameSpace;
    }

    public void setPortletNameSpace(String portletNameSpace) {
        this.portletNameSpace = portletNameSpace;
    }
    private int getTotalRecords(String type) {
    	// Only the type "alert" has a count; any other type reports 0 records.
    	if ("alert".equals(type)) {
    		return  pageList.getTotalCount();
        }
    	return 0;
    }
    /**
     * 获取起始行的编号,如果当前输入参数是非数字,则返回值为0
     */
    public String getStartRecord() {
        // A non-blank start parameter overwrites startRecord, so later calls keep that value. A
        // value such as -5 or abc is not all digits and yields "0".
        if (!StringUtil.isNullOrBlank(this.start)) {
            this.startRecord = this.start;
        }
        return StringUtils.isNumeric(this.startRecord) ? this.startRecord : "0";
    }

    public void setStartRecord(String startRecord) {
        this.startRecord = startRecord;
    }

    /**
     * 获取页尺寸, 默认取prefs 中定义的pageSize。 如果当前输入参数是非数字,则返回值默认为10。
     */
    public String getPageSize() {
        // limit takes priority over the stored value. When both are empty, the portlet preference
        // pageSize is used, defaulting to 10, and the result is stored in the field. A value such
        // as 20a yields "10".
        if (!StringUtil.isNullOrBlank(this.limit)) {
            this.pageSize = this.limit;
        }
        if (this.pageSize == null || "".equals(this.pageSize)) {
            this.pageSize = this.prefs.getValue("pageSize", "10");
        }
        return StringUtils.isNumeric(this.pageSize) ? this.pageSize : "10";
    }
    
    /**
     * 获取资源ID
     */
    private String[] getResIds() {
        String domainId = AppContextMgr.getCurrentDomainId();
        String acmSessionId = AppContextMgr.getAcmSessionId();
        String[] resIds = null;
        // A RemoteException from the permission service is swallowed, and an empty array is turned
        // into null, so a failure and having no permitted resources both give null.
        try {
            resIds = new AlertPermisionServiceImpl().getPermissionAlerts(domainId, acmSessionId);
        } catch (RemoteException e) {
        }
        if (resIds != null && resIds.length > 0) {
            return resIds;
        }
        return null;
    }
    
    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getQueryRange() {
        return queryRange;
    }

    public void setQueryRange(String queryRange) {
        this.queryRange = queryRange;
    }

    public String getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(String currentTab) {
        this.currentTab = currentTab;
    }


    public PortletPreferences getPrefs() {
        return prefs;
    }


    /**
     * Filled by execute() and read by the view and by getTotalRecords().
     */
    public PaginatedList<Alert> getPageList() {
        return pageList;
    }



    public String getRequestType() {
        return requestType;
    }



    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }



    public String getKeyword() {
        return keyword;
    }


    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    public String getStart() {
        return start;
    }


    public void setStart(String start) {
        this.start = start;
    }


    public String getLimit() {
        return limit;
    }


    public void setLimit(String limit) {
        this.limit = limit;
    }


    public String getOrderBy() {
        return orderBy;
    }


    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getOccurTime() {
        return occurTime;
    }

    public void setOccurTime(String occurTime) {
        this.occurTime = occurTime;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }
    
    public AlertType[] getAlertTypes() {
        return alertTypes;
    }
    
    public void setAlertTypes(AlertType[] alertTypes) {
    	this.alertTypes = alertTypes;
    }
}
