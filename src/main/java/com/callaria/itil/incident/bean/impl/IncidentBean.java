/*
 * Holds one incident record as mutable fields with plain getters and setters, and plugs it into
 * tracing through TraceableAdapter via getBeanId and getBeanType. Process-facing methods report
 * the fixed name "incident" and expose recordTime as a creation Timestamp, while no process engine
 * id is stored. Four display-name getters turn stored code values for category, kind, source and
 * place into labels through BizCodeFacadeMgr, caching each result in a field so later calls skip
 * the lookup. Only setCategory resets its cached name, so after kind, comeFrom or occurPlace
 * change, a name already read keeps the old label.
 */
package com.callaria.itil.incident.bean.impl;

import com.callaria.component.bizcode.logic.BizCodeFacadeMgr;
import com.callaria.itil.incident.bean.Incident;
import com.callaria.module.beantrace.bean.TraceableAdapter;

import java.sql.Timestamp;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 本类是事件的BEAN类
 */
public class IncidentBean extends TraceableAdapter implements Incident {
	/**
	 * Primary identifier, returned by both getId and getBeanId.
	 */
	private String id;

	private String flowNo;

	private String oneTimeSuccess;

	private String announcer;

	private Date announceTime;

	private Date occurTime;

	private String recorder;

	private String importance;

	private String urgency;

	private String priority;

	private String kind;

	private String comeFrom;

	private String category;

	private String tecCategory;

	private String title;

	private String outId;

	private String detail;

	private Date recordTime;

	private String faultType1;

	private String faultType2;

	private String faultCause;

	private String solveMode;

	private String solvent;

	private Date planSolveTime;

	private Date solveTime;

	private String solver;

	private String score;

	private Date scoreTime;

	private String scorer;

	private String closeCode;

	private String closer;

	private Date closeTime;

	private String status;

	private String processId;

	/**
	 * Defaults to "0", so a newly built bean carries that flag value before any setter runs;
	 * setIsDelete overwrites it without checks.
	 */
	private String isDelete = "0";

	private String briefSolvent;

	private String occurPlace;

	private String announcerDept;

	private String announcerMobile;

	private String announcerPhone;

	private String announcerEmail;

	private String announcerExt1;

	private String announcerExt2;

	/**
	 * Raw strings, never parsed here and independent of the Date fields.
	 */
	private String sTime;

	private String eTime;

	/**
	 * Lazy caches for the four display-name getters; null means not yet resolved, so a lookup that
	 * yields null is repeated on every call.
	 */
	private String categoryName;
	private String kindName;
	private String comeFromName;
	private String occurPlaceName;

	public IncidentBean() {
	}

	/**
	 * Method names keep the field's lowercase first letter as written (getsTime, not getSTime);
	 * renaming them changes the property names that JavaBeans introspection derives from them.
	 */
	public String getsTime() {
		return sTime;
	}

	public void setsTime(String sTime) {
		this.sTime = sTime;
	}

	public String geteTime() {
		return eTime;
	}

	public void seteTime(String eTime) {
		this.eTime = eTime;
	}

	/**
	 * Returns the same value as getId, so it is null until setId runs.
	 */
	public String getBeanId() {
		return this.id;
	}

	/**
	 * getProcessName and getType return the same literal.
	 */
	public String getBeanType() {
		return "incident";
	}

	public String getAnnouncerDept() {
		return announcerDept;
	}

	public void setAnnouncerDept(String announcerDept) {
		this.announcerDept = announcerDept;
	}

	public String getAnnouncerEmail() {
		return announcerEmail;
	}

	public void setAnnouncerEmail(String announcerEmail) {
		this.announcerEmail = announcerEmail;
	}

	public String getAnnouncerExt1() {
		return announcerExt1;
	}

	public void setAnnouncerExt1(String announcerExt1) {
		this.announcerExt1 = announcerExt1;
	}

	public String getAnnouncerExt2() {
		return announcerExt2;
	}

	public void setAnnouncerExt2(String announcerExt2) {
		this.announcerExt2 = announcerExt2;
	}

	public String getAnnouncerMobile() {
		return announcerMobile;
	}

	public void setAnnouncerMobile(String announcerMobile) {
		this.announcerMobile = announcerMobile;
	}

	public String getAnnouncerPhone() {
		return announcerPhone;
	}

	public void setAnnouncerPhone(String announcerPhone) {
		this.announcerPhone = announcerPhone;
	}

	public String getOccurPlace() {
		return occurPlace;
	}

	public void setOccurPlace(String occurPlace) {
		this.occurPlace = occurPlace;
	}

	public String getProcessName() {
		return "incident";
	}

	public String getType() {
		return "incident";
	}

	/**
	 * Discards its argument; no field holds an engine id, which is why getProcessEngineId returns
	 * null whatever is passed here.
	 */
	public void setProcessEngineId(String processEngineId) {
		return;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	/**
	 * Derives the creation time from recordTime on each call: null when recordTime is unset,
	 * otherwise a new Timestamp with the same millisecond value, e.g. a recordTime of 1000 ms
	 * gives a Timestamp of 1000 ms. Changing the returned Timestamp leaves recordTime untouched.
	 */
	public Timestamp getCreateTime() {
		if (recordTime == null)
			return null;
		else
			return new Timestamp(recordTime.getTime());
	}

	public String getProcessId() {
		return processId;
	}

	public String getProcessEngineId() {
		return null;
	}

	public String getAnnouncer() {
		return announcer;
	}

	public void setAnnouncer(String announcer) {
		this.announcer = announcer;
	}

	public java.util.Date getAnnounceTime() {
		return this.announceTime;
	}

	public void setAnnounceTime(java.util.Date announceTime) {
		this.announceTime = announceTime;
	}

	public String getCategory() {
		return this.category;
	}

	/**
	 * Clearing categoryName forces getCategoryName to look up the new code on its next call
	 * instead of returning the label of the previous category.
	 */
	public void setCategory(String category) {
		this.category = category;
		this.categoryName = null;
	}

	public String getCloseCode() {
		return this.closeCode;
	}

	public void setCloseCode(String closeCode) {
		this.closeCode = closeCode;
	}

	public String getCloser() {
		return this.closer;
	}

	public void setCloser(String closer) {
		this.closer = closer;
	}

	public java.util.Date getCloseTime() {
		return this.closeTime;
	}

	public void setCloseTime(java.util.Date closeTime) {
		this.closeTime = closeTime;
	}

	public String getComeFrom() {
		return this.comeFrom;
	}

	public void setComeFrom(String comeFrom) {
		this.comeFrom = comeFrom;
	}

	public String getDetail() {
		return this.detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getFaultCause() {
		return this.faultCause;
	}

	public void setFaultCause(String faultCause) {
		this.faultCause = faultCause;
	}

	public String getFaultType1() {
		return this.faultType1;
	}

	public void setFaultType1(String faultType1) {
		this.faultType1 = faultType1;
	}

	public String getFaultType2() {
		return this.faultType2;
	}

	public void setFaultType2(String faultType2) {
		this.faultType2 = faultType2;
	}

	public String getFlowNo() {
		return this.flowNo;
	}

	public void setFlowNo(String flowNo) {
		this.flowNo = flowNo;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImportance() {
		return this.importance;
	}

	public void setImportance(String importance) {
		this.importance = importance;
	}

	public String getKind() {
		return this.kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public java.util.Date getOccurTime() {
		return this.occurTime;
	}

	public void setOccurTime(java.util.Date occurTime) {
		this.occurTime = occurTime;
	}

	public String getOneTimeSuccess() {
		return this.oneTimeSuccess;
	}

	public void setOneTimeSuccess(String oneTimeSuccess) {
		this.oneTimeSuccess = oneTimeSuccess;
	}

	public String getOutId() {
		return this.outId;
	}

	public void setOutId(String outId) {
		this.outId = outId;
	}

	public java.util.Date getPlanSolveTime() {
		return this.planSolveTime;
	}

	public void setPlanSolveTime(java.util.Date planSolveTime) {
		this.planSolveTime = planSolveTime;
	}

	public String getPriority() {
		return this.priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getRecorder() {
		return this.recorder;
	}

	public void setRecorder(String recorder) {
		this.recorder = recorder;
	}

	public java.util.Date getRecordTime() {
		return this.recordTime;
	}

	/**
	 * Also drives getCreateTime, which reads this field.
	 */
	public void setRecordTime(java.util.Date recordTime) {
		this.recordTime = recordTime;
	}

	public String getScore() {
		return this.score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getScorer() {
		return this.scorer;
	}

	public void setScorer(String scorer) {
		this.scorer = scorer;
	}

	public java.util.Date getScoreTime() {
		return this.scoreTime;
	}

	public void setScoreTime(java.util.Date scoreTime) {
		this.scoreTime = scoreTime;
	}

	public String getSolveMode() {
		return this.solveMode;
	}

	public void setSolveMode(String solveMode) {
		this.solveMode = solveMode;
	}

	public String getSolvent() {
		return this.solvent;
	}

	public void setSolvent(String solvent) {
		this.solvent = solvent;
	}

	public String getSolver() {
		return this.solver;
	}

	public void setSolver(String solver) {
		this.solver = solver;
	}

	public java.util.Date getSolveTime() {
		return this.solveTime;
	}

	public void setSolveTime(java.util.Date solveTime) {
		this.solveTime = solveTime;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTecCategory() {
		return this.tecCategory;
	}

	public void setTecCategory(String tecCategory) {
		this.tecCategory = tecCategory;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrgency() {
		return this.urgency;
	}

	public void setUrgency(String urgency) {
		this.urgency = urgency;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public String getBriefSolvent() {
		return briefSolvent;
	}

	public void setBriefSolvent(String briefSolvent) {
		this.briefSolvent = briefSolvent;
	}

	/**
	 * Resolves the category code to its full label through the business-code facade and caches it.
	 * A null or empty category returns null with no lookup and nothing cached; a cached non-null
	 * name is returned without a lookup.
	 */
	public String getCategoryName() {
		if (categoryName == null) {
			if (StringUtils.isEmpty(category))
				return null;
			categoryName = BizCodeFacadeMgr.getInstance().getBizCodeFacade()
					.getBizCode(category).getFullLabel();
		}
		return categoryName;
	}

	/**
	 * Same lazy pattern as getCategoryName, but takes the short label (getLabel) rather than the
	 * full label; setKind does not clear kindName, so once resolved the name stays fixed for this
	 * bean.
	 */
	public String getKindName() {
		if (kindName == null) {
			if (StringUtils.isEmpty(kind))
				return null;
			kindName = BizCodeFacadeMgr.getInstance().getBizCodeFacade()
					.getBizCode(kind).getLabel();
		}
		return kindName;
	}

	/**
	 * Short label of comeFrom, cached like getKindName; setComeFrom leaves comeFromName in place.
	 */
	public String getComeFromName() {
		if (comeFromName == null) {
			if (StringUtils.isEmpty(comeFrom))
				return null;
			comeFromName = BizCodeFacadeMgr.getInstance().getBizCodeFacade()
					.getBizCode(comeFrom).getLabel();
		}
		return comeFromName;
	}

	/**
	 * Full label of occurPlace, the same choice of getFullLabel as getCategoryName; setOccurPlace
	 * leaves occurPlaceName in place.
	 */
	public String getOccurPlaceName() {
		if (occurPlaceName == null) {
			if (StringUtils.isEmpty(occurPlace))
				return null;
			occurPlaceName = BizCodeFacadeMgr.getInstance().getBizCodeFacade()
					.getBizCode(occurPlace).getFullLabel();
		}
		return occurPlaceName;
	}
}
