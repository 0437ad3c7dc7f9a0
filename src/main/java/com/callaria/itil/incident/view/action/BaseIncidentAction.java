/*
 * Serves as the shared base for incident-management web actions. It holds the request-bound
 * incident and ticket relation, the injected facades, and the permission checks the action
 * framework calls through ActionProtected. Page helpers read code lists from the biz-code facade,
 * while getWebflow turns the current command, user and workflow stage into display and read flags
 * for the page. Subclasses create or update the incident through the facades and then call
 * setRelateShip and processAttachedFiles, both of which do nothing until the incident has an id.
 * getTaskList adds the current actors to each listed incident before the page renders it.
 */
package com.callaria.itil.incident.view.action;

import com.callaria.component.bizcode.logic.BizCodeFacade;
import com.callaria.coss.user.acm.AuthServiceProvider;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.coss.user.acm.facade.UserFacade;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.common.attachFileProxy.logic.impl.AttachedFileItsmProxyImpl;
import com.callaria.itil.common.web.action.TicketAwarePageEnabledSuperAction;
import com.callaria.itil.incident.bean.Incident;
import com.callaria.itil.incident.bean.IncidentAction;
import com.callaria.itil.incident.bean.IncidentCurActor;
import com.callaria.itil.incident.logic.IncidentFacade;
import com.callaria.itil.incident.logic.IncidentFactory;
import com.callaria.itil.incident.logic.bizbean.IncidentBo;
import com.callaria.itil.incident.logic.internal.IncidentManageFacade;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticketrelation.RelationConstants;
import com.callaria.itil.ticketrelation.bean.TicketRelation;
import com.callaria.itil.ticketrelation.bean.impl.TicketRelationBean;
import com.callaria.itil.ticketrelation.logic.TicketRelationFacade;
import com.callaria.itil.user.view.action.ActionProtected;
import com.callaria.module.beantrace.logic.BeanTraceFacade;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;

/**
 * <p>Title:事件管理Action的基类,所有事件管理的Action需要继承这个类 </p>
 *
 */
public class BaseIncidentAction extends TicketAwarePageEnabledSuperAction implements ActionProtected, RelationConstants {

	private static transient Log log = LogFactory.getLog(BaseIncidentAction.class);

	public static final String INCIDENT_DETAIL="__up_incident_detail";             //事件详细信息结点名

	public static final String INCIDENT_SOLVENT="__up_incident_solvent";           //事件解决结点名

	public static final String INCIDENT_SEARCH_PAGESIZE = "itil.incident.search.pageSize";

	/**
	 * 工作流状态
	 */
	protected String wfStage = super.getTask().getWfStage();

	/**
	 * 修改流程中的事件的权限
	 */
	public boolean hasPermission() {
		// wfStage was read from the task when the field initializer ran, at construction. A null
		// stage grants editing only to users with incident view permission plus the ticket-create
		// function; any non-null stage returns false.
		UserBean userBean = getCurrentUser();
		if (wfStage == null) {
			boolean hasPerm = userBean.checkResViewPerm("incident", "itsm_bizModule")
				&& userBean.checkFunctionPermission("itsm_itil_ticket_create");
			return hasPerm;
		} else {
			return false;
		}
	}

	/**
	 * 当前用户是否有值班功能的权限
	 * @return
	 */
	public boolean canInterpose() {
		UserBean userBean = getCurrentUser();
		// The role check goes through the auth facade by user id, not through the UserBean's own
		// permission methods, so it depends on role assignment rather than function rights.
		return AuthServiceProvider.getInstance().getAuthFacade().hasRole(userBean.getId(), "incident_manager");
	}
	/**
	 * 当前用户是否有删除关联资产、事项的功能权限
	 * @return
	 */
	public boolean hasDeleteRelatingAssetPermission(){
		return getCurrentUser().checkFunctionPermission("itsm_itil_ticket_process");
	}

	//用户门面
	protected UserFacade userFacade = UserServiceProvider.getInstance().getUserFacade();

	/**
	 * None of these facades is set in the constructor, so the methods that use them need the
	 * matching setters called first.
	 */
	protected IncidentFacade incidentFacade;
	private IncidentManageFacade incidentManageFacade;
	protected TicketRelationFacade ticketRelationFacade;
	protected BeanTraceFacade beanTraceFacade;

	public TicketRelationFacade getTicketRelationFacade() {
		return ticketRelationFacade;
	}

	public void setTicketRelationFacade(TicketRelationFacade ticketRelationFacade) {
		this.ticketRelationFacade = ticketRelationFacade;
	}

	//事件相关编码门面
	/**
	 * 将外部的bizCodeFacde作为属性进行注入
	 */
	protected BizCodeFacade codeFacade;



	//事件工厂类
	protected IncidentFactory incidentFactory;

	//角色:普通IT人员
	public static final String ROLE_INCIDENT_SECONDLINE = "incident_secondLine";

	/**
	 * 构造器
	 */
	public BaseIncidentAction() {
		super();
	}

	public void setCodeFacade(BizCodeFacade codeFacade) {
		this.codeFacade = codeFacade;
	}

	public BizCodeFacade getCodeFacade() {
		return codeFacade;
	}

	/**
	 * 设置事件工厂类
	 * @param incidentFactory 要设置的事件工厂
	 */
	public void setIncidentFactory(IncidentFactory incidentFactory) {
		this.incidentFactory = incidentFactory;
	}

	/**
	 * 取得事件工厂类
	 * @return 事件工厂类
	 */
	public IncidentFactory getIncidentFactory() {
		return incidentFactory;
	}

	/**
	 * 设置事件门面类
	 * @param incidentFacade 要设置的事件门面类
	 */
	public void setIncidentFacade(IncidentFacade incidentFacade) {
		this.incidentFacade = incidentFacade;
	}

	/**
	 * 取得事件门面类
	 * @return 事件门面类
	 */
	public IncidentFacade getIncidentFacade() {
		return incidentFacade;
	}

	public void setIncidentManageFacade(IncidentManageFacade incidentManageFacade) {
		this.incidentManageFacade = incidentManageFacade;
	}

	public IncidentManageFacade getIncidentManageFacade() {
		return incidentManageFacade;
	}

	/**
	 * 设置事件追踪门面类
	 * @param beanTraceFacade 要设置的事件追踪门面类
	 */
	public void setBeanTraceFacade(BeanTraceFacade beanTraceFacade) {
		this.beanTraceFacade = beanTraceFacade;
	}

	/**
	 * Each code-list getter asks the biz-code facade for one named category. getPriorityCode
	 * instead lists SLAs from the incident manage facade.
	 */
	public List getComeFromCode() {
		return codeFacade.getBizCodes("incident_comeFrom");
	}

	public List getKindCode() {
		return codeFacade.getBizCodes("incident_kind");
	}

	public List getTecCategoryCode() {
		return codeFacade.getBizCodes("incident_tecCategory");
	}

	public List getCategoryCode() {
		return codeFacade.getBizCodes("incident_category");
	}

	public List getPriorityCode() {
		return incidentManageFacade.listSla();
	}

	public List getSolveModeCode() {
		return codeFacade.getBizCodes("incident_solveMode");
	}

	public List getFaultType1Code() {
		return codeFacade.getBizCodes("incident_faultType1");
	}

	public List getFaultType2Code() {
		return codeFacade.getBizCodes("incident_faultType2");
	}

	public List getCloseCodeCode() {
		return codeFacade.getBizCodes("incident_closeCode");
	}

	public List getScoreCode() {
		return codeFacade.getBizCodes("incident_score");
	}

	/**
	 * get the incident action,if the incident not null
	 */
	public List<IncidentAction> getIncidentAction() {
		// Returns null rather than an empty list when there is no incident or its id is blank, as
		// for an incident not yet created.
		if (getIncident() != null && StringUtils.isNotBlank(getIncident().getId()))
			return this.incidentFacade.loadAction(getIncident().getId());
		return null;
	}

	public List<IncidentCurActor> getIncidentCurActors() {
		if (getIncident() != null && StringUtils.isNotBlank(getIncident().getId())) {
			return incidentFacade.getCurActors(getIncident().getId());
		}
		return null;
	}

	/**
	 * 根据当前页面的命令类型为页面进行授权
	 */
	public WebFlowDefine getWebflow() {
		// Both branches build the flags from the same incident, user and stage. The view command
		// also forces global info, satisfaction and the process record to show, and makes the
		// base, fix, fault and satisfaction sections readable.
		if ("view".equals(command)) {
			WebFlowDefine wf = WebFlowDefine.getInstance(this).define(incident, super.getCurrentUser(), super.getTask().getWfStage());

			wf.setShowGlobalInfo(true); //显示全局信息
			wf.setShowStatisfyingness(true); //显示满意情况
			wf.setShowProcessRecord(true);//显示流程信息
			wf.setReadBaseInfo(true); //阅读基本信息
			wf.setReadFixed(true); //阅读事件解决信息
			wf.setReadMalfunction(true); //阅读事件故障信息
			wf.setReadStatisfyingness(true);//阅读满意情况
			return wf;

		} else {
			return WebFlowDefine.getInstance(this).define(incident, super.getCurrentUser(), super.getTask().getWfStage());
		}
	}

	/**
	 * 事件对象
	 */
	protected Incident incident = IncidentFactory.newIncident();
	/**
	 * Holds the relation submitted with the request. setRelateShip reads its children ids as the
	 * knowledge items to link to the incident.
	 */
	public TicketRelation ticketRelation = new TicketRelationBean();

	public TicketRelation getTicketRelation() {
		return ticketRelation;
	}

	public void setTicketRelation(TicketRelation ticketRelation) {
		this.ticketRelation = ticketRelation;
	}

	/**
	 * 设置事件对象
	 * @param incident defines Incident
	 */
	public void setIncident(Incident incident) {
		this.incident = incident;
	}

	/**
	 * Getter for property incident.
	 * @return Value of property incident.
	 */
	public Incident getIncident() {
		return incident;
	}

	/**
	 * <p>Title: 返回用户的团队任务单列表。</p>
	 *
	 * @return the task list 返回用户的任务列表
	 */
	public List getTaskList() {
		//取出模板和个人任务，构成一个集合
		List l = incidentFacade.getTaskList(getCurrentUser().getId(), incident.getType());
		// Pooled tasks are appended to the same list returned for personal tasks, so the size is
		// taken afterwards and the loop covers both kinds.
		l.addAll(incidentFacade.getPooledTaskList(getCurrentUser().getId(), incident.getType()));
		int n = l.size();
		for (int i = 0; i < n; i++) {
			// Assumes every task's ticket is an IncidentBo. Current actors are loaded with one
			// facade call per incident and set on the ticket object itself.
			IncidentBo inc = (IncidentBo) ((Task) l.get(i)).getTicket();
			inc.setCurActors(incidentFacade.getCurActors(inc.getId()));
		}
		return l;
	}

	public void processAttachedFiles(Incident incident) {
		// Incidents without an id are skipped because uploaded files are stored against that id.
		// The request must be a multipart wrapper, which CreateIncident checks before calling.
		if (incident != null && !StringUtils.isEmpty(incident.getId())) {
			MultiPartRequestWrapper multipartRequest = (MultiPartRequestWrapper) ServletActionContext.getRequest();
			try {
				AttachedFileItsmProxyImpl.getInstance().uploadFileInWebWork(incident.getId(), multipartRequest); //事件成功时上传附件
			} catch (Exception e) {
				// Any upload failure is logged and rethrown as an unchecked application exception.
				// Its HTML message lists duplicate files and network errors as likely causes.
				log.error("上传附件错误,事件id：" + incident.getId());
				e.printStackTrace();
				String errMsg = "上传附件错误!可能是以下原因：<br>1、上传了相同的文件。<br>2、网络传输错误。";
				throw new ApplicationInformUncheckedException(errMsg, e);
			}
		}
	}

	public void setRelateShip() {
		//事件没有ID时不处理
		if (!StringUtils.isNotEmpty(incident.getId()))
			return;
		// Example: submitted children {K1, K2} and stored knowledge links {K2, K3} give the set
		// {K1, K2, K3}; the set drops the duplicate K2, so each id is related once.
		HashSet set = new HashSet();
		String[] ticketChildrenId = ticketRelation.getChildrenId();
		// Stored INC_REF_KNG links are read before the delete so they survive the rebuild.
		// Deleting first would lose every existing link that was not resubmitted.
		List list = ticketRelationFacade.getRelations(incident.getId(), "INC_REF_KNG");
		String[] children = new String[list.size()];
		for (int j = 0; j < list.size(); j++) {
			children[j] = ((TicketRelationBean)list.get(j)).getChildId();
		}
		set.addAll(Arrays.asList(ticketChildrenId));
		set.addAll(Arrays.asList(children));
		//删除关系表中的关联信息
		ticketRelationFacade.deleteRelation(incident.getId());

		// Relations are recreated only for non-empty ids, with one relate call per distinct id,
		// passing an empty string and null for the remaining arguments.
		String[] temp = (String[])set.toArray(new String[0]);
		//当前的事件和知识之间存在关联
		for (int i = 0; i < temp.length; i++) {
			if (StringUtils.isNotEmpty(temp[i]))
				ticketRelationFacade.relate(incident.getId(), temp[i], "", "INC_REF_KNG", null);
		}
	}
	/**
	 * The template type key the parent's template handling uses for incidents.
	 */
	@Override
	public String getTempletType() {
		return "incident_templet";
	}

}
