/*
 * Abstract base for the change-request (RFC) actions. It holds the rfc, cab, release and associate
 * beans and the injected codeFacade and changeFacade. Lookup getters return business-code lists
 * under fixed keys for the page's choice fields. The getters that depend on the RFC call
 * changeFacade only once rfc has a non-empty id, so a subclass must load or set rfc before the
 * page reads them. getWebflow decides which page sections are shown and read-only from the rfc,
 * the current user and the task stage, and each subclass supplies hasPermission and execute.
 */
package com.callaria.itil.change.view.action;

import com.callaria.component.bizcode.logic.BizCodeFacade;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.facade.UserFacade;
import com.callaria.itil.change.bean.ChangeAssociate;
import com.callaria.itil.change.bean.ChangeCabMember;
import com.callaria.itil.change.bean.ChangeRelease;
import com.callaria.itil.change.bean.ChangeRfc;
import com.callaria.itil.change.bean.impl.ChangeAssociateBean;
import com.callaria.itil.change.bean.impl.ChangeCabMemberBean;
import com.callaria.itil.change.bean.impl.ChangeReleaseBean;
import com.callaria.itil.change.logic.ChangeFacade;
import com.callaria.itil.change.logic.bizbean.ChangeRfcBo;
import com.callaria.itil.common.attachFileProxy.logic.impl.AttachedFileItsmProxyImpl;
import com.callaria.itil.common.web.action.TicketAwarePageEnabledSuperAction;
import com.callaria.itil.user.view.action.ActionProtected;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;

public abstract class BaseChangeAction extends
		TicketAwarePageEnabledSuperAction implements ActionProtected,
		Serializable {
	public final static String ROLE_CHANGE_RECORDER = "chg_rfc_recorder";
	public final static String ROLE_CHANGE_MANAGER = "chg_rfc_manager";
	public final static String ROLE_CHANGE_CAB = "chg_rfc_cab";
	public final static String ROLE_CHANGE_EXECUTOR = "chg_rfc_executor";
	public final static String ROLE_CHANGE_DOCMGR = "chg_rfc_docmgr";
	/**
	 * Holds the same "view" literal that getWebflow compares command against.
	 */
	protected final static String COMMAND_VIEW = "view";
	
	/**
	 * Set only when a new change is being created from another ticket; CreateRfc acts on the pair
	 * only when both values are non-empty.
	 */
	private String relationMainId;
	private String relationType;
	
	public abstract boolean hasPermission();
	
	/**
	 * In view mode, or when template data is shown, all four change sections are made visible and
	 * read-only. Template data then hides relation, audit, feedback, release and process record,
	 * which leaves base info. Any other command keeps whatever define returns for the rfc field,
	 * which is the same object getRfc returns.
	 */
	public WebFlowDefine getWebflow(){
		if("view".equals(command) || super.isViewTempletData()){
			WebFlowDefine wfd = WebFlowDefine.getInstance(this).define(
					getRfc(), getCurrentUser(), getTask().getWfStage());
			wfd.setShowChangeAudit(true);
			wfd.setShowChangeBaseInfo(true);
			wfd.setShowChangeFeedBack(true);
			wfd.setShowChangeRelease(true);
			wfd.setReadChangeAudit(true);
			wfd.setReadChangeBaseInfo(true);
			wfd.setReadChangeFeedBack(true);
			wfd.setReadChangeRelease(true);
			if(super.isViewTempletData()){
				wfd.setShowRelationInfo(false);
				wfd.setShowChangeAudit(false);
				wfd.setShowChangeFeedBack(false);
				wfd.setShowChangeRelease(false);
				wfd.setShowProcessRecord(false);
			}
			return wfd;
		}else{
			return WebFlowDefine.getInstance(this).define(
					rfc, getCurrentUser(), super.getTask().getWfStage());
		}
	}
	
	/**
	 * Read once at construction from the task's stage; getAccepted uses this copy and not the
	 * task's later value.
	 */
	protected String wfStage = super.getTask().getWfStage();
	/**
	 * 变更类型
	 */
	public List getCategoryCode() {
		// Each lookup getter returns codeFacade's list for one fixed key, so codeFacade must be
		// injected before the page calls any of them.
		return codeFacade.getBizCodes("change_category");
	}

	/**
	 * 业务分类
	 */
	public List getBizTypeCode() {
		return codeFacade.getBizCodes("change_bizType");
	}

	/**
	 * 受影响的业务用户
	 */
	public List getImpactUsersCode() {
		return codeFacade.getBizCodes("change_impact_users");
	}

	/**
	 * 受影响的应用系统
	 */
	public List getImpactAppsCode() {
		// Unlike the other lookups, this list comes from the "ci_btype" key and not a change_ key.
		return codeFacade.getBizCodes("ci_btype");
	}

	/**
	 * 需求来源
	 */
	public List getSourceCode() {
		return codeFacade.getBizCodes("change_source");
	}

	/**
	 * 重要程度
	 */
	public List getImportantCode() {
		return codeFacade.getBizCodes("change_important");
	}

	/**
	 * 影响范围
	 */
	public List getImpactcode() {
		return codeFacade.getBizCodes("change_impact");
	}

	/**
	 * 紧急程度
	 */
	public List getEmergencyCode() {
		return codeFacade.getBizCodes("change_emergency");
	}

	/**
	 * 风险评估
	 */
	public List getRiskCode() {
		return codeFacade.getBizCodes("change_risk");
	}

	/**
	 * 优先级
	 */
	public List getPriorityCode() {
		return codeFacade.getBizCodes("change_priority");
	}

	public List getCabMembers() {
		// Returns null for an RFC without an id, such as one not yet created. Otherwise the CAB
		// members are narrowed by the RFC's swing and audit-cycle values.
		if (StringUtils.isNotEmpty(rfc.getId())) {
			return changeFacade.loadRfcCabMember(rfc.getId(), rfc.getSwing(),
					rfc.getAuditCycle());
		}
		return null;
	}
	
	public List getActionList(){
		if(StringUtils.isNotEmpty(rfc.getId())){
			// Action list and current actors are both fetched with the type argument "1" and the
			// RFC id, and each is null for an unsaved RFC.
			return changeFacade.loadAction("1",rfc.getId());
		}
		return null;
	}
	
	public List getCurActors(){
		if(StringUtils.isNotEmpty(rfc.getId())){
			return changeFacade.getCurActors("1", rfc.getId());
		}
		return null;
	}
	
	/**
	 * Starts as a ChangeRfcBo, and QueryRfc, QueryTaskRfc and SearchRfcAnonymityAction cast rfc to
	 * that class, so assigning another ChangeRfc implementation would make those casts fail.
	 */
	protected ChangeRfc rfc = new ChangeRfcBo();
	protected ChangeCabMember cab = new ChangeCabMemberBean();
	protected ChangeRelease release = new ChangeReleaseBean();
	/**
	 * Declared as the bean class because getAssociate casts each loaded result to
	 * ChangeAssociateBean before storing it here.
	 */
	protected ChangeAssociateBean associate = new ChangeAssociateBean();

	protected BizCodeFacade codeFacade;
	/**
	 * Fetched from the provider singleton when the action is constructed, not injected like the
	 * two facades.
	 */
	protected UserFacade userFacade = UserServiceProvider.getInstance()
			.getUserFacade();
	protected ChangeFacade changeFacade;

	public BizCodeFacade getCodeFacade() {
		return codeFacade;
	}

	public void setCodeFacade(BizCodeFacade codeFacade) {
		this.codeFacade = codeFacade;
	}

	public ChangeFacade getChangeFacade() {
		return changeFacade;
	}

	public void setChangeFacade(ChangeFacade changeFacade) {
		this.changeFacade = changeFacade;
	}

	public ChangeRfc getRfc() {
		return rfc;
	}

	public ChangeRelease getRelease() {
		if (StringUtils.isNotEmpty(rfc.getId())) {
			// Each call with a saved RFC replaces the release field with the stored release, so a
			// release set earlier is overwritten once it is read.
			release = changeFacade.loadReleaseByRfc(rfc.getId());
		}
		return release;
	}

	public ChangeCabMember getCab() {
		return cab;
	}

	public void setCab(ChangeCabMember cab) {
		this.cab = cab;
	}

	public ChangeAssociate getAssociate() {
		// The current associate serves as the query template with rfcId filled in, and only the
		// first match is kept. With no match, the template itself is returned, now carrying the
		// rfcId.
		if (StringUtils.isNotEmpty(rfc.getId())) {
			associate.setRfcId(rfc.getId());
			List associates = changeFacade.loadAssociate(associate);
			if (associates != null && associates.size() > 0) {
				associate = (ChangeAssociateBean) associates.get(0);
			}
		}
		return associate;
	}

	public void processAttachedFiles(ChangeRfc changeRfc) {
		// Does nothing for a null RFC or one without an id. The request is cast to a multipart
		// wrapper, which is why CreateRfc checks the request type before calling. Upload errors
		// are printed and rethrown as a RuntimeException with a fixed message.
		if (changeRfc == null || StringUtils.isEmpty(changeRfc.getId())) {
			return;
		}
		MultiPartRequestWrapper multipartRequest = (MultiPartRequestWrapper) ServletActionContext.getRequest();
		try {
			AttachedFileItsmProxyImpl.getInstance().uploadFileInWebWork(changeRfc.getId(), multipartRequest);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("附件处理错误！");
		}
	}
	public boolean getAccepted() {
		// True when there is no workflow stage or the task instance has no "accepted" variable. It
		// becomes false only once a stage exists and that variable is set.
		if (StringUtils.isEmpty(wfStage))
			return true;
		if (getTaskInstance().getVar("accepted") == null)
			return true;
		return false;
	}

	public String getRelationMainId() {
		return relationMainId;
	}

	public void setRelationMainId(String relationMainId) {
		this.relationMainId = relationMainId;
	}

	public String getRelationType() {
		return relationType;
	}

	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}

	@Override
	public boolean isShowTemplet() {
		// True only for a non-null rfc without an id, which limits the template controls to pages
		// where a new RFC is being filled in.
		if(rfc != null && StringUtils.isEmpty(rfc.getId())){
			return true;
		}
		return false;
	}
	
	/**
	 * 删除影响资产的权限
	 */
	public boolean hasDeleteAffectCiPermission() {
		// Both delete permissions check the same function permission, "itsm_itil_ticket_process".
		return getCurrentUser().checkFunctionPermission("itsm_itil_ticket_process");
	}
	
	/**
	 * 删除关联资产的权限
	 */
	public boolean hasDeleteRelatingAssetPermission() {
		return getCurrentUser().checkFunctionPermission("itsm_itil_ticket_process");
	}
	
	
	@Override
	public String getTempletType() {
		return "change_templet";
	}
	
}
