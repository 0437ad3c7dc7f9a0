/*
 * Handles the create-incident page: execute dispatches on the command to persist a new incident,
 * save or apply a template, or prepare a blank form filled in from the current user. A successful
 * create assigns a fresh id, stores the incident, rebuilds its knowledge links and uploads
 * attachments. It then either redirects to a callback URL that carries the new incident's
 * identifiers or tells the page to close or refresh.
 */
package com.callaria.itil.incident.view.action;

import com.callaria.common.util.UUID;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.incident.bean.Incident;

import java.net.URLEncoder;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;

/**
 * <p>Title: 创建事件。</p>
 */
public class CreateIncident extends BaseIncidentAction{
	private String callbackURL;

	/**
	 * 设置连接url
	 * @param callbackURL
	 */
	public void setCallbackURL(String callbackURL) {
		this.callbackURL = callbackURL;
	}

	/**
	 * 返回连接url
	 * @return
	 */
	public String getCallbackURL() {
		return callbackURL;
	}

	/**
	 * 是否新建模版
	 */
	public boolean isShowTemplet() {
		// A new incident has no id yet, so the template option shows only before creation.
		if (incident != null && StringUtils.isEmpty(incident.getId()))
			return true;
		return false;
	}

	/** 执行创建请求
	 */
	public String execute() {
		if ("doTicket".equalsIgnoreCase(command)) {
			// init
			incident.setId(UUID.getUUID()); // PK
			if (incident.getRecordTime() == null) {
				incident.setRecordTime(new Date());
			}

			// create
			incidentFacade.createIncident(incident);
			setRelateShip();
			// process upload files
			if (ServletActionContext.getRequest() instanceof MultiPartRequestWrapper)
				processAttachedFiles(incident); // 事件成功时上传附件

			if (StringUtils.isNotEmpty(callbackURL)) {
				try {
					if (!callbackURL.startsWith("http://"))
						callbackURL = "http://" + callbackURL;
					callbackURL += "?incidentId=" + incident.getId();
					callbackURL += "&alertId=" + incident.getOutId();
					callbackURL += "&flowNo=" + incident.getFlowNo();
					callbackURL += "&workFlowStatus=" + URLEncoder.encode(incident.getStatus(), "GBK");
					// Without a portlet id the browser is redirected and the panel closes. Inside
					// a portlet no redirect is sent and the portlet is refreshed instead.
					if(portletId == null || portletId.length()==0){
						ServletActionContext.getResponse().sendRedirect(callbackURL);
						return "closePanel";
					}else{
						return "portletRefresh";
					}
				} catch (Exception e) {
					throw new RuntimeException("调用外部系统异常!", e);
				}
			} else {
				return "closePanel";
			}
		} else if (CMD_TEMPLET_UPDATE.equalsIgnoreCase(command)) {
			//客户端进行操作:保存模板页面提交过来的模板数据
			super.createOrUpateTemplet(getIncident());
		} else if (CMD_TEMPLET_USE.equalsIgnoreCase(command)) {
			initNewIncident();
		} else {
			//根据url传递来的信息设置事件信息
			if (StringUtils.isNotEmpty(callbackURL)) {
				// A callback URL marks a creation started from outside, so the record time and
				// recorder are stamped before the form is shown.
				incident.setRecordTime(new Date());
				incident.setRecorder(getCurrentUser().getId());
			}
			//设置初始值
			initNewIncident();
		}
		// The template commands and the form-preparation path all end by showing the input page
		// again.
		return "input";
	}

	/**
	 * 根据当前页面的命令类型为页面进行授权、保存模板页面的授权
	 */
	public WebFlowDefine getWebflow() {
		WebFlowDefine wfd = super.getWebflow();
		// When template data is shown, the parent's flags are overridden to show only the base,
		// fix and fault sections. Workflow-only parts such as global info, the process record,
		// relations and the success button are hidden.
		if (super.isViewTempletData()) {
			wfd.setShowBaseInfo(true);//显示模版信息
			wfd.setShowCloseConfirm(false);
			wfd.setShowFixed(true);
			wfd.setShowGlobalInfo(false);
			wfd.setShowMalfunction(true);
			wfd.setShowStatisfyingness(false);
			wfd.setShowProcessRecord(false); //不显示流程信息
			wfd.setShowSuccesfulBtn(false);
			wfd.setShowRelationInfo(false);
			wfd.setReadBaseInfo(true);
			wfd.setReadFixed(true);
			wfd.setReadMalfunction(true); //阅读事件故障信息
			wfd.setReadStatisfyingness(true);//阅读满意情况
		}
		return wfd;
	}

	/**
	 * 对即将传递到页面进行显示的Incident进行初始化
	 */
	private void initNewIncident() {
		//初始对象
		if (super.getTemplet().isValid()) //如果已经存在模板信息
			incident = (Incident) super.getTemplet().getData(incident);
		incident.setOccurTime(new Date()); // 发生时间
		incident.setAnnounceTime(new Date()); // 请求录入时间
		// 请求者相关信息
		UserBean curusr = getCurrentUser();
		incident.setAnnouncer(curusr.getId()); // 请求者
		incident.setAnnouncerDept(UserServiceProvider.getInstance().getUserFacade().getDepartmentById(curusr.getDeptId()).getName()); // 请求者部门
		incident.setAnnouncerMobile(curusr.getMobile()); // 联系手机
		incident.setAnnouncerPhone(curusr.getPhone()); // 联系电话
		incident.setAnnouncerExt1(curusr.getRank()); // 头衔信息（职位）
		incident.setAnnouncerExt2(curusr.getAccount());// 声明人的账号
		incident.setAnnouncerEmail(curusr.getEmail()); // 电子邮件
	}

	/* 覆盖"事件录入"的权限控制
	 * @see com.callaria.itil.incident.view.action.BaseIncidentAction#hasPermission()
	 */
	public boolean hasPermission() {
		// Unlike the base check, creation is allowed by the create function alone, whatever the
		// workflow stage.
		return super.getCurrentUser().checkFunctionPermission("itsm_itil_ticket_create");
	}

	/** 系统当前日期
	 * @return
	 */
	public Date getSysdate() {
		return new Date();
	}

	private String portletId;

	public String getPortletId() {
		return portletId;
	}

	public void setPortletId(String portletId) {
		this.portletId = portletId;
	}
	private String portletName;

	public String getPortletName() {
		return portletName;
	}

	public void setPortletName(String portletName) {
		this.portletName = portletName;
	}
}
