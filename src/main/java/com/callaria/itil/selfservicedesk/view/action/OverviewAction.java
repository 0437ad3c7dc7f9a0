/*
 * Struts2 action for the self-service desk home page and the account actions around it. overview
 * fills the fields the page reads through getters: today's rotas, up to two bulletin categories,
 * and appeal statistics for today, with no date bounds and for the logged-in user. It also loads
 * favourite links and the latest knowledge entries. login, logout, switchDomain and updateAccount
 * change state kept in the HTTP session: the logged-in account Instance, the current domain and a
 * one-shot login failure message. Fields hold per-request data, while the session carries state
 * between calls.
 */
package com.callaria.itil.selfservicedesk.view.action;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.cmdb.api.data.AttributeValue;
import com.callaria.cmdb.api.data.Instance;
import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.component.bizcode.logic.BizCodeFacadeMgr;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.user.acm.DomainServiceProvider;
import com.callaria.coss.user.acm.entity.DomainView;
import com.callaria.coss.user.acm.facade.ResourceDomainFacade;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.dynabiz.bizsearcher.entity.SearchCondition;
import com.callaria.dynabiz.bizsearcher.entity.SearchConditionItem;
import com.callaria.itil.common.web.action.PageEnabledSuperAction;
import com.callaria.itil.rota.bean.Rota;
import com.callaria.itil.rota.bean.RotaType;
import com.callaria.itil.selfservicedesk.bean.AppealStatisticBean;
import com.callaria.itil.selfservicedesk.bean.ConfigItem;
import com.callaria.itil.selfservicedesk.logic.AddressListLogic;
import com.callaria.itil.selfservicedesk.logic.AnnouncemnetLogic;
import com.callaria.itil.selfservicedesk.logic.AppealLogic;
import com.callaria.itil.selfservicedesk.logic.ConfigItemLogic;
import com.callaria.itil.selfservicedesk.logic.KnowledgeBaseLogic;
import com.callaria.itil.selfservicedesk.logic.OverviewLogic;
import com.callaria.utils.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;

/**
 * 概览功能Action类
 * 
 */

public class OverviewAction extends PageEnabledSuperAction {

    private static final long serialVersionUID = 6723709819646884543L;

    /**
     * Session attribute holding the logged-in account Instance; afterLogin sets it, logout removes
     * it, and overview and updateAccount read it to decide whether a user is logged in.
     */
    public static final String SESSION_KEY_ACCOUNT = "callaria.selfServiceDesk.loginAccount";

    // 今日排班
    private Map<RotaType, List<Rota>> todayRota = null;

    // 重要公告
    private Map<BizCodeBean, List<ProcessObject>> bulletins = null;

    // 今日工单统计
    private AppealStatisticBean appealStatistic = null;

    // 图形数据
    private String data;

    // 快捷链接
    private List<ConfigItem> favoriteLinks;

    // 最新知识库
    private List<ProcessObject> latestKnowledges;

    // 用户登录帐号
    private String account;

    // 用户登录密码
    private String password;

    // 登录失败错误消息
    private String loginFailedMsg;

    // 用户工单统计（若已登录）
    private AppealStatisticBean userAppealStatistic;
    
    /**
     * Created-appeal count from the statistic run with both date bounds null, set by overview.
     */
    private int dataCount;
    
    /**
     * Set through its setter; afterLogin calls it, so it must be set before a successful login or
     * that call throws NullPointerException.
     */
    private ResourceDomainFacade resourceDomainFacade;

    /**
     * 显示首页内容，包括今日排班、公告内容、工单统计信息、快捷连接、最新知识
     */
    public String execute() {
        // Default entry point; logout delegates to the same method, so both render the home page
        // with the same loading steps.
        return overview();
    }
    
    /**
     * 切换域
     */
    public String switchDomain() {
        String domainId = ServletActionContext.getRequest().getParameter("domainId");
        // Without a domainId parameter the session's current domain stays unchanged; afterLogin
        // writes the same session key.
        if (domainId != null) {
            Domain domain = DomainServiceProvider.getInstance().getDomainFacade().getById(domainId);
            ServletActionContext.getRequest().getSession().setAttribute("callaria.selfservicedesk.currentDomain", domain);
        }
        return "overiewResult";
    }
    
    public String overview() {
        // Its page size is set to 5 just before the knowledge search that receives it.
        PageInfoWrapper page = super.getPage();
        // 1.今日排班
        todayRota = OverviewLogic.getInstance().getTodayRotas(null); // 获取所有
        // 2.公告内容
        bulletins = getBulletinMap();
        // 3.今日工单统计
        appealStatistic = AppealLogic.getInstance().statisticAppealProcess(DateUtil.getDayStart(), DateUtil.getDayEnd());
        // 3.所有工单统计
        dataCount = AppealLogic.getInstance().statisticAppealProcess(null, null).getCreated();
        // 4.快捷连接
        page.setPageSize(10);
        // Lists only config items of kind favoriteLink, and no page object is passed to this call.
        favoriteLinks = ConfigItemLogic.getInstance().listItems(new ConfigItem("favoriteLink", null, null), null);
        // 5.最新知识
        page.setPageSize(5);
        // Searched with a null condition and the page object sized to 5 above.
        latestKnowledges = KnowledgeBaseLogic.getInstance().searchKnowledges(null, page);
        // 6.用户工单统计
        Instance userInfo = (Instance) ServletActionContext.getRequest().getSession().getAttribute(SESSION_KEY_ACCOUNT);
        // User statistics are computed only when an account is in session; otherwise
        // userAppealStatistic stays null.
        if (userInfo != null) {
            userAppealStatistic = AppealLogic.getInstance().statisticAppeal4User(null, null, userInfo.getId());
        }

        // 登录失败错误信息回显
        loginFailedMsg = (String) ServletActionContext.getRequest().getSession().getAttribute("loginFailedMsg");
        // The failure message is one-shot: login stores it in the session and it is removed here
        // once read, so a later refresh no longer shows it.
        if (loginFailedMsg != null) {
            ServletActionContext.getRequest().getSession().removeAttribute("loginFailedMsg");
        }

        return "success";
    }

    public String kb() {
        return "searchKb";
    }

    /**
     * 用户登录功能
     */
    public String login() {
        
        Instance item = null;
        
        try {
            // Exceptions from the lookup are swallowed, leaving item null, which the check below
            // treats as a failed login.
            item = AddressListLogic.getInstance().loadAddressAccount(account, password);
        } catch (Exception e) {
        }

        // Reads the stored loginPassword value, guarding against a missing account or attribute
        // before casting it to String.
        String passwordVal = item != null && item.getValues().get("loginPassword") != null ? (String) item.getValues().get("loginPassword").getValue() : "";

        // StringUtils.equals is null-safe, so a null submitted password compares without throwing.
        if (item != null && StringUtils.equals(password, passwordVal)) {
            afterLogin(item);
        }
        else {
            // Kept in the session rather than a field because the action instance lasts only for
            // this request; overview reads it on a later request.
            ServletActionContext.getRequest().getSession().setAttribute("loginFailedMsg", "登录帐号或密码错误！");
        }

        return "overiewResult";
    }

    /**
     * 用户注销功能
     */
    public String logout() {
        // Removing the account attribute is all logout does; the current domain attribute stays in
        // the session.
        ServletActionContext.getRequest().getSession().removeAttribute(SESSION_KEY_ACCOUNT);
        return overview();
    }
    
    /**
     * 更新用户资料方法（包括用户密码修改）
     */
    @SuppressWarnings("unchecked")
    public String updateAccount() {
        Instance userInfo = (Instance) ServletActionContext.getRequest().getSession().getAttribute(SESSION_KEY_ACCOUNT);
        // 未登录（或会话已失效）时不做修改
        if (userInfo == null) {
            return "overiewResult";
        }
        // The servlet parameter map holds a String array per name, which is why values are cast to
        // String[] and their length checked.
        Map<?, ?> params = ServletActionContext.getRequest().getParameterMap();
        
        // 优先判断请求是否修改密码
        String[] pwd = (String[]) params.get("newPassword");
        AttributeValue pwdAttr = userInfo.getValues().get("loginPassword");
        // A password change needs an existing loginPassword attribute and exactly one newPassword
        // value; when it applies, the other fields in the same request are not updated.
        if (pwdAttr != null && pwd != null && pwd.length == 1) {
            pwdAttr.setValue(pwd[0]);
            
            userInfo.getValues().add(new AttributeValue("loginPassword", pwd[0]));
            AddressListLogic.getInstance().updateAddressAccount(userInfo);
            // Returning null makes Struts2 render no result after a password change.
            return null;
        }
        
        // 修改其他用户信息
        if (resolveFromParam(params, userInfo)) {
            // Persisted only when at least one field changed, so a request with no matching
            // parameters causes no write.
            AddressListLogic.getInstance().updateAddressAccount(userInfo);
        }
        
        return "overiewResult";
    }
    
    
    /**
     * 获取3D饼图数据
     */
    public String applealStat() {
        // Both date arguments are null; the chart string is stored in data for the appealStatData
        // result.
        data = AppealLogic.getInstance().getTypeDistChartPie3D(null, null);
        return "appealStatData";
    }
    
    /**
     * 获取公告内容（每个类型显示最新的5条，最多显示两个类型）
     */
    private Map<BizCodeBean, List<ProcessObject>> getBulletinMap() {
        // HashMap keeps no order, so the page may list the two categories in any order.
        Map<BizCodeBean, List<ProcessObject>> result = new HashMap<BizCodeBean, List<ProcessObject>>();

        // 获取所有公文类型
        BizCodeBean bizCode = new BizCodeBean();
        bizCode.setDsBusinessName("bulletin_category");
        List<BizCodeBean> bulletins = BizCodeFacadeMgr.getInstance().getBizCodeFacade().getMatchedBizCodes(bizCode);

        PageInfoWrapper page = super.getPage();
        // Each category search below uses this page object with a page size of 5.
        page.setPageSize(5);
        SearchCondition cond = new SearchCondition();
        SearchConditionItem item = new SearchConditionItem();
        item.setField("bulletin.category");
        item.setComparator("EQ");
        // One condition item is reused; the loop only changes its value, so each search matches
        // bulletin.category against one category's id.
        cond.addConditionItem(item);

        List<ProcessObject> list = null;
        // count tracks categories that returned bulletins; the loop ends after two such categories
        // or when categories run out. Example: categories A empty, B with 3, C with 7, then D: A
        // is skipped, B and C are stored, and D is never searched.
        int count = 0;

        // 最多显示两个类型的公告
        for (int i = 0; i < bulletins.size() && count != 2; i++) {
            BizCodeBean bulletinType = bulletins.get(i);
            item.setValue(bulletinType.getDsId());

            list = AnnouncemnetLogic.getInstance().searchAnnouncements(cond, page);
            // A null or empty result does not use up one of the two slots.
            if (list != null && !list.isEmpty()) {
                result.put(bulletinType, list);
                count++;
            }
        }

        return result;
    }

    private void afterLogin(Instance item) {
        ServletActionContext.getRequest().getSession().setAttribute(SESSION_KEY_ACCOUNT, item);

        // 下次登录时，在首页显示上一次登录时间
        AttributeValue lastLoginTime = item.getValues().get("lastLoginTime");
        // The previous login time is captured before the current time is added and saved.
        Object backup = lastLoginTime != null ? lastLoginTime.getValue() : null;
        item.getValues().add(new AttributeValue("lastLoginTime", new Date()));
        AddressListLogic.getInstance().updateAddressAccount(item);
        
        if (backup != null) {
            // The saved value is written back onto the attribute object read before the update;
            // with no earlier time nothing is restored.
            lastLoginTime.setValue(backup);
        }
        // Domains for the account are queried with the flag true; the first one returned becomes
        // the session's current domain, and with none the current domain is left as it was.
        List<DomainView> domains = resourceDomainFacade.queryDomains(item.getId(), true);
        if (!domains.isEmpty()) {
            Domain domain = DomainServiceProvider.getInstance().getDomainFacade().getById(domains.get(0).getId());
            ServletActionContext.getRequest().getSession().setAttribute("callaria.selfservicedesk.currentDomain", domain);
        }
    }
    
    /**
     * Updates name, mobile, telephone and email, each only when the account already has that
     * attribute and the parameter has exactly one value, and returns whether any changed. Example:
     * username with one value and email with two values updates only name and returns true.
     */
    private boolean resolveFromParam(Map params, Instance userInfo) {
        if (params == null || params.isEmpty() || userInfo == null)
            return false;
        
        String[] username = (String[]) params.get("username");
        String[] mobile = (String[]) params.get("mobile");
        String[] telephone = (String[]) params.get("telephone");
        String[] email = (String[]) params.get("email");
        boolean isUpdated = false;
        AttributeValue attr = userInfo.getValues().get("name");
        if (attr != null && username != null && username.length == 1) {
            attr.setValue(username[0]);
            userInfo.getValues().add(attr);
            isUpdated = true;
        }
        
        attr = userInfo.getValues().get("mobile");
        if (attr != null && mobile != null && mobile.length == 1) {
            attr.setValue(mobile[0]);
            userInfo.getValues().add(attr);
            isUpdated = true;
        }
        
        attr = userInfo.getValues().get("telephone");
        if (attr != null && telephone != null && telephone.length == 1) {
            attr.setValue(telephone[0]);
            userInfo.getValues().add(attr);
            isUpdated = true;
        }
        
        attr = userInfo.getValues().get("email");
        if (attr != null && email != null && email.length == 1) {
            attr.setValue(email[0]);
            userInfo.getValues().add(attr);
            isUpdated = true;
        }
        
        return isUpdated;
    }
    

    public Map<RotaType, List<Rota>> getTodayRota() {
        return todayRota;
    }

    public void setTodayRota(Map<RotaType, List<Rota>> todayRota) {
        this.todayRota = todayRota;
    }

    public void setBulletins(Map<BizCodeBean, List<ProcessObject>> bulletins) {
        this.bulletins = bulletins;
    }

    public Map<BizCodeBean, List<ProcessObject>> getBulletins() {
        return bulletins;
    }

    public AppealStatisticBean getAppealStatistic() {
        return appealStatistic;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<ConfigItem> getFavoriteLinks() {
        return favoriteLinks;
    }

    public List<ProcessObject> getLatestKnowledges() {
        return latestKnowledges;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLoginFailedMsg() {
        return loginFailedMsg;
    }

    public AppealStatisticBean getUserAppealStatistic() {
        return userAppealStatistic;
    }

    public void setUserAppealStatistic(AppealStatisticBean userAppealStatistic) {
        this.userAppealStatistic = userAppealStatistic;
    }

    public int getDataCount() {
        return dataCount;
    }

    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }

    public void setResourceDomainFacade(ResourceDomainFacade resourceDomainFacade) {
        this.resourceDomainFacade = resourceDomainFacade;
    }
    
}
