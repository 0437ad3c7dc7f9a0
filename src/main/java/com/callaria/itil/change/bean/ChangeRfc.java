/*
 * Contract for a change request ticket. It links to one release record and one associate record of
 * related ids. Review progress is kept as swing and audit-cycle counters, and the workflow
 * position as a status code and process id. It declares the prefix, separator and date pattern
 * used for flow numbers. Most properties come in get/set pairs; the executor can only be read.
 */
package com.callaria.itil.change.bean;

import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.module.beantrace.bean.Traceable;

import java.util.Date;

/**
 * Through ChangeConstant, names such as TICKET_TYPE_RFC can be used unqualified in implementing
 * classes.
 */
public interface ChangeRfc extends Ticket, Traceable, ChangeConstant{

	/**
	 * Only the parts of a flow number are declared here: the prefix, the joining character and the
	 * date pattern. The contract does not fix how they are combined.
	 */
	public static final String FLOWNO_PREFIX = "RFC";
	public static final String FLOWNO_JOIN = "-";

	/**
	 * Uses SimpleDateFormat letters: yyyy is the year, MM the month and dd the day of the month.
	 * Lowercase mm would mean minutes, so the case matters.
	 */
	public static final String FLOWNO_DATEFORMAT = "yyyyMMdd";

	/**
	 * The release is held as a nested object of the RFC, and ChangeRelease has its own rfcId
	 * property pointing the other way.
	 */
	public abstract void setRelease(ChangeRelease release);

	public abstract ChangeRelease getRelease();

	// 轮次
	public abstract int getSwing();

	// 轮次
	public abstract void setSwing(int swing);

	// 审核轮次
	public abstract int getAuditCycle();

	// 审核轮次
	public abstract void setAuditCycle(int auditCycle);

	// 单据类型
	public abstract String getBizType();

	// 单据类型
	public abstract void setBizType(String bizType);

	// 变更类别
	public abstract String getChangeCategory();

	// 变更类别
	public abstract void setChangeCategory(String changeCategory);

	// 变更内容，分页符分组
	public abstract String getChgContent();

	// 变更内容，分页符分组
	public abstract void setChgContent(String chgContent);

	// 变更经理
	public abstract String getChgManager();

	// 变更经理
	public abstract void setChgManager(String chgManager);

	// 变更原因
	public abstract String getChgReason();

	// 变更原因
	public abstract void setChgReason(String chgReason);

	// 变更结果（简单变更由经理指定,重大变更由变更协调员指定并分为正向若干项追踪任务）
	public abstract String getChgResult();

	// 变更结果（简单变更由经理指定,重大变更由变更协调员指定并分为正向若干项追踪任务）
	public abstract void setChgResult(String chgResult);

	// 结果描述(变更经理录入区)
	public abstract String getChgResultDesc();

	// 结果描述(变更经理录入区)
	public abstract void setChgResultDesc(String chgResultDesc);

	// 变更标题
	public abstract String getChgTitle();

	// 变更标题
	public abstract void setChgTitle(String chgTitle);

	// 关闭方式:简单关闭，重新会诊
	public abstract String getCloseType();

	// 关闭方式:简单关闭，重新会诊
	public abstract void setCloseType(String closeType);

	// 复杂度
	public abstract String getComplexity();

	// 复杂度
	public abstract void setComplexity(String complexity);

	// 是否紧急
	public abstract String getEmergency();

	// 是否紧急
	public abstract void setEmergency(String emergency);

	// 紧急程度 0-不紧急;1-60分钟恢复;2-1天恢复;3-3天恢复;4-5天恢复;5-6天以上恢复
	public abstract String getEmergencyFlag();

	// 紧急程度 0-不紧急;1-60分钟恢复;2-1天恢复;3-3天恢复;4-5天恢复;5-6天以上恢复
	public abstract void setEmergencyFlag(String emergencyFlag);

	// 对应的fb id(保留功能)
	public abstract String getFeedbackId();

	// 对应的fb id(保留功能)
	public abstract void setFeedbackId(String feedbackId);

	// fbid 对应单号
	public abstract String getFlowNo();

	// fbid 对应单号
	public abstract void setFlowNo(String flowNo);

	/**
	 * ChangeRelease, ChangeAssociate, ChangeTest and ChangeDevelope each have an rfcId String
	 * property of the same type as this id.
	 */
	public abstract String getId();

	public abstract void setId(String id);

	// 影响级别:high,middle,low
	public abstract String getImpact();

	// 影响级别:high,middle,low
	public abstract void setImpact(String impact);

	// 影响应用
	public abstract String getImpactApps();

	// 影响应用
	public abstract void setImpactApps(String impactApps);

	// 影响使用者
	public abstract String getImpactUsers();

	// 影响使用者
	public abstract void setImpactUsers(String impactUsers);

	// 是否重要
	public abstract String getImportant();

	// 是否重要
	public abstract void setImportant(String important);

	// 是否简单变更
	public abstract String getIsSimpleChange();

	// 是否简单变更
	public abstract void setIsSimpleChange(String isSimpleChange);

	// 优先级
	public abstract String getPriority();

	// 优先级
	public abstract void setPriority(String priority);

	public abstract String getProcessId();

	public abstract void setProcessId(String processId);

	// 关联项目名称
	public abstract String getProjectName();

	// 关联项目名称
	public abstract void setProjectName(String projectName);

	/**
	 * A Date separate from requestTime and finishTime; nothing in this contract relates the three.
	 */
	public abstract Date getRectime();

	public abstract void setRectime(Date rectime);

	// 申请人所在部门
	public abstract String getRequestDept();

	// 申请人所在部门
	public abstract void setRequestDept(String requestDept);

	// 申请人联系方式
	public abstract String getRequestDeptConact();

	// 申请人联系方式
	public abstract void setRequestDeptConact(String requestDeptConact);

	// 申请人
	public abstract String getRequester();

	// 申请人
	public abstract void setRequester(String requester);

	// 申请时间
	public abstract Date getRequestTime();

	// 申请时间
	public abstract void setRequestTime(Date requestTime);

	// 风险
	public abstract String getRisk();

	// 风险
	public abstract void setRisk(String risk);

	// 来源
	public abstract String getSource();

	// 来源
	public abstract void setSource(String source);

	// 发起人
	public abstract String getRecorder();

	// 发起人
	public abstract void setRecorder(String recorder);

	// 来源部门
	public abstract String getSourceDept();

	// 来源部门
	public abstract void setSourceDept(String sourceDept);

	// 来源详述
	public abstract String getSourceDesc();

	// 来源详述
	public abstract void setSourceDesc(String sourceDesc);

	// 状态 0-草稿（用户）;1-提出者待办;2-经理分配待办;3-经理修改待办;4-工程师处理待办;
	public abstract String getStatus();

	// 状态 0-草稿（用户）;1-提出者待办;2-经理分配待办;3-经理修改待办;4-工程师处理待办;
	public abstract void setStatus(String status);

	// 文档管理员
	public abstract void setDocManager(String docManager);

	// 文档管理员
	public abstract String getDocManager();

	// 完成时间
	public abstract Date getFinishTime();

	// 完成时间
	public abstract void setFinishTime(Date finishTime);

	/**
	 * setAssociate replaces the whole record of related release, development, requirement and
	 * test-case ids at once.
	 */
	public abstract void setAssociate(ChangeAssociate associate);

	public abstract ChangeAssociate getAssociate();
	
	/**
	 * A getter with no matching setter, so callers cannot assign the executor through this
	 * contract.
	 */
	public abstract String getExecutor();


}
