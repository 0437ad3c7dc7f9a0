/*
 * Represents one change request record and plugs it into bean tracing and process recording.
 * getBeanId and getBeanType give the trace key, while getCreateTime, getProcessName, getType and
 * getTitle supply process-record data. Besides plain fields, it keeps three lazily filled caches:
 * the release type label from the business-code facade, the release loaded through the change
 * facade by this request's id, and the executor's user record. Each cache is filled on the first
 * successful lookup and then reused. Only the label cache is cleared when its source changes,
 * through setChangeCategory. getChgResultInfo turns the stored result code into localized display
 * text.
 */
package com.callaria.itil.change.bean.impl;

import com.callaria.component.bizcode.logic.BizCodeFacadeMgr;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.change.bean.ChangeAssociate;
import com.callaria.itil.change.bean.ChangeConstant;
import com.callaria.itil.change.bean.ChangeRelease;
import com.callaria.itil.change.bean.ChangeRfc;
import com.callaria.itil.change.bean.ProcessRecordable;
import com.callaria.itil.change.logic.ChangeFacadeMgr;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.module.beantrace.bean.TraceableAdapter;

import java.sql.Timestamp;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class ChangeRfcBean extends TraceableAdapter implements ChangeRfc, ChangeConstant, ProcessRecordable {

	private String id;
	private String flowNo;
	private String projectName;
	private String chgManager;
	private String requester;
	private Date requestTime;
	private String emergencyFlag;
	private String priority;
	private String complexity;
	private String risk;
	private String impact;
	private String emergency;
	private String important;
	private String impactApps;
	private String impactUsers;
	private String requestDept;
	private String requestDeptConact;
	private String isSimpleChange;
	private String changeCategory;//发布类型
	private String bizType;
	private String source;
	private String sourceDept;
	private String sourceDesc;
	private String chgReason;
	private String chgTitle;
	private String chgContent;
	private String feedbackId;
	private String chgResult;
	private String chgResultDesc;
	private String closeType;
	private String status;
	private String processId;
	private Date rectime;
	private String isDelete;
	private String docManager;
	private String recorder;
	/**
	 * Starts at 1 so a new request counts as its first loop; no method here increments it.
	 */
	private int swing=1;//流程循环次数
	/**
	 * Also starts at 1; the setter overwrites it without any range check.
	 */
	private int auditCycle=1;//流程审核次数，允许驳回修改
	private Date finishTime;//工单创建完毕的时间
	
	private String opinion;
	private String memo;
	private String executor;	// 执行人
	
	/**
	 * Set only through setRelease and separate from releaseInfo, which getReleaseInfo loads on its
	 * own, so the two can hold different objects.
	 */
	private ChangeRelease release;
	
	private String userId;

	public ChangeRelease getRelease() {
		return release;
	}

	public void setRelease(ChangeRelease release) {
		this.release = release;
	}

	/**
	 * The trace identity is the same id as getId, so a bean without an id has a null trace key.
	 */
	public String getBeanId() {
		return id;
	}

	public String getBeanType() {
		return "change";
	}

	/**
	 * Creation time comes from rectime, not from requestTime or finishTime. A new Timestamp is
	 * built on each call, and a null rectime gives null.
	 */
	public Timestamp getCreateTime() {
		if (rectime == null) {
			return null;
		} else {
			return new Timestamp(rectime.getTime());
		}
	}

	public String getProcessName() {
		return "change";
	}

	/**
	 * Cached label for changeCategory; null means it has not been looked up yet or there is no
	 * category.
	 */
	private String releaseTypeName;

	public String getType() {
		return "change";
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public String getChangeCategory() {
		return changeCategory;
	}

	public void setChangeCategory(String changeCategory) {
		this.changeCategory = changeCategory;
		// Clears the cached label so the next getReleaseTypeName call looks up the new category
		// instead of returning the old category's label.
		this.releaseTypeName = null;
	}

	public String getChgContent() {
		return chgContent;
	}

	public void setChgContent(String chgContent) {
		this.chgContent = chgContent;
	}

	public String getChgManager() {
		return chgManager;
	}

	public void setChgManager(String chgManager) {
		this.chgManager = chgManager;
	}

	public String getChgReason() {
		return chgReason;
	}

	public void setChgReason(String chgReason) {
		this.chgReason = chgReason;
	}

	public String getChgResult() {
		return chgResult;
	}

	public void setChgResult(String chgResult) {
		this.chgResult = chgResult;
	}

	public String getChgResultDesc() {
		return chgResultDesc;
	}

	public void setChgResultDesc(String chgResultDesc) {
		this.chgResultDesc = chgResultDesc;
	}

	/**
	 * The process title is the change title, so getTitle and getChgTitle always return the same
	 * value.
	 */
	public String getTitle() {
		return chgTitle;
	}

	public String getChgTitle() {
		return chgTitle;
	}

	public void setChgTitle(String chgTitle) {
		this.chgTitle = chgTitle;
	}

	public String getCloseType() {
		return closeType;
	}

	public void setCloseType(String closeType) {
		this.closeType = closeType;
	}

	public String getComplexity() {
		return complexity;
	}

	public void setComplexity(String complexity) {
		this.complexity = complexity;
	}

	public String getEmergency() {
		return emergency;
	}

	public void setEmergency(String emergency) {
		this.emergency = emergency;
	}

	public String getEmergencyFlag() {
		return emergencyFlag;
	}

	public void setEmergencyFlag(String emergencyFlag) {
		this.emergencyFlag = emergencyFlag;
	}

	public String getFeedbackId() {
		return feedbackId;
	}

	public void setFeedbackId(String feedbackId) {
		this.feedbackId = feedbackId;
	}

	public String getFlowNo() {
		return flowNo;
	}

	public void setFlowNo(String flowNo) {
		this.flowNo = flowNo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImpact() {
		return impact;
	}

	public void setImpact(String impact) {
		this.impact = impact;
	}

	public String getImpactApps() {
		return impactApps;
	}

	public void setImpactApps(String impactApps) {
		this.impactApps = impactApps;
	}

	public String getImpactUsers() {
		return impactUsers;
	}

	public void setImpactUsers(String impactUsers) {
		this.impactUsers = impactUsers;
	}

	public String getImportant() {
		return important;
	}

	public void setImportant(String important) {
		this.important = important;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public String getIsSimpleChange() {
		return isSimpleChange;
	}

	public void setIsSimpleChange(String isSimpleChange) {
		this.isSimpleChange = isSimpleChange;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public Date getRectime() {
		return rectime;
	}

	public void setRectime(Date rectime) {
		this.rectime = rectime;
	}

	public String getRequestDept() {
		return requestDept;
	}

	public void setRequestDept(String requestDept) {
		this.requestDept = requestDept;
	}

	public String getRequestDeptConact() {
		return requestDeptConact;
	}

	public void setRequestDeptConact(String requestDeptConact) {
		this.requestDeptConact = requestDeptConact;
	}

	public String getRequester() {
		return requester;
	}

	public void setRequester(String requester) {
		this.requester = requester;
	}

	public Date getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(Date requestTime) {
		this.requestTime = requestTime;
	}

	public String getRisk() {
		return risk;
	}

	public void setRisk(String risk) {
		this.risk = risk;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourceDept() {
		return sourceDept;
	}

	public void setSourceDept(String sourceDept) {
		this.sourceDept = sourceDept;
	}

	public String getSourceDesc() {
		return sourceDesc;
	}

	public void setSourceDesc(String sourceDesc) {
		this.sourceDesc = sourceDesc;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRecorder() {
		return recorder;
	}

	public void setRecorder(String recorder) {
		this.recorder = recorder;
	}

	public int getAuditCycle() {
		return auditCycle;
	}

	public void setAuditCycle(int auditCycle) {
		this.auditCycle = auditCycle;
	}

	public int getSwing() {
		return swing;
	}

	public void setSwing(int swing) {
		this.swing = swing;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	/**
	 * The process assignee is stored in userId, which no other member here reads.
	 */
	public String getAllocated() {
		return userId;
	}

	public void setAllocated(String userId) {
		this.userId = userId;
	}

	public String getDocManager() {
		return docManager;
	}

	public void setDocManager(String docManager) {
		this.docManager = docManager;
	}

	public Date getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(Date finishTime) {
		this.finishTime = finishTime;
	}

	/**
	 * Looks the label up once per category and caches it. A null or empty category returns null
	 * and caches nothing.
	 */
	public String getReleaseTypeName() {
		if (this.releaseTypeName == null) {
			if (StringUtils.isEmpty(changeCategory))
				return null;
			this.releaseTypeName = BizCodeFacadeMgr.getInstance().getBizCodeFacade().getBizCode(changeCategory).getFullLabel();
		}

		return releaseTypeName;
	}

	private ChangeAssociate associate;
	/**
	 * Cache behind getReleaseInfo; null means not loaded yet.
	 */
	private ChangeRelease releaseInfo;

	public ChangeAssociate getAssociate() {
		return associate;
	}

	public void setAssociate(ChangeAssociate associate) {
		this.associate = associate;
	}

	/**
	 * On the first call it loads the release through the change facade using this request's id and
	 * keeps the result. An empty id returns null without loading. A null load result is retried on
	 * the next call, because null also means not loaded.
	 */
	public ChangeRelease getReleaseInfo() {
		if (releaseInfo == null) {
			if (StringUtils.isEmpty(getId()))
				return null;
			releaseInfo = ChangeFacadeMgr.getInstance().getChangeFacade().loadReleaseByRfc(getId());
		}
		return releaseInfo;
	}

	/**
	 * 用于界面变更结果显示
	 */
	public String getChgResultInfo() {
		// A null result gives an empty string, "1" gives the success text, and "0" gives the fail
		// text. Any other value is returned unchanged, so "2" displays as "2".
		if (this.chgResult == null)
			return "";
		if ("1".equals(this.chgResult)) {
			return AppContextMgr.getText("itil.change.chgResult.success");
		} else if ("0".equals(this.chgResult)) {
			return AppContextMgr.getText("itil.change.chgResult.fail");
		} else {
			return this.chgResult;
		}
	}
	
	public String getExecutor() {
		return executor;
	}

	public void setExecutor(String executor) {
		this.executor = executor;
	}

	private UserBean executorInfo;
	
	/**
	 * Resolves the executor's user record on the first call where executor is non-empty, then
	 * keeps it. setExecutor does not clear the cache, so after a lookup a new executor id still
	 * returns the earlier user.
	 */
	public UserBean getExecutorInfo() {
		if (executorInfo == null) {
			if (StringUtils.isNotEmpty(executor)) {
				executorInfo = UserServiceProvider.getInstance().getUserFacade().getUserById(executor);
			}
		}
		return executorInfo;
	}

	/**
	 * Always returns null, and setProcessEngineId discards its argument, so no engine id is ever
	 * stored on this bean.
	 */
	public String getProcessEngineId() {
		return null;
	}

	public void setProcessEngineId(String processEngineId) {
	}

}
