/*
 * Holds the show and edit switches that a job-run web flow view reads for each section: job base
 * info, the related work-order base info, scoring, inspection and buttons. Instances come only
 * from define, because the constructor is private. Every switch starts true, and callers turn
 * sections off or make them read-only through the setters.
 */
package com.callaria.itil.schedule.view.action;

public class JobRunWebflowDefine {
	/**
	 * Stage names that callers can hand to define.
	 */
	public static final String WFSTAGE_EXECUTE_JOB = "executeJob";
	public static final String WFSTAGE_SCORE_JOB = "scoreJob";
	public static final String WFSTAGE_INSPECT_JOB = "inspectJob";
	private boolean showJobBase = true; //是否显示基本信息
	private boolean showJobRunBase = true; //是否显示执行作业时对应的工单基本信息
	private boolean showScoreJob = true; //是否显示打分信息
	private boolean showInspectJob = true; //是否显示巡检信息
	private boolean showAction = true; //是否显示按钮
	/**
	 * Edit switches here are independent of the show switches: setting an edit flag never changes
	 * the matching show flag.
	 */
	private boolean editJobRunBase = true; //是否允许编辑执行作业时对应的工单基本信息
	private boolean editScoreJob = true; //是否允许编辑打分信息
	private boolean editInspectJob = true; //是否允许编辑巡检信息
	
	private JobRunWebflowDefine(){}
	
	/**
	 * Each call builds a new, unshared instance with all eight switches true, so changes made
	 * through its setters stay with that one caller.
	 */
	public static JobRunWebflowDefine define(String wfStage){
		JobRunWebflowDefine wd = new JobRunWebflowDefine();
		return wd;		
	}
	public boolean isEditInspectJob() {
		return editInspectJob;
	}
	public void setEditInspectJob(boolean editInspectJob) {
		this.editInspectJob = editInspectJob;
	}
	public boolean isEditJobRunBase() {
		return editJobRunBase;
	}
	public void setEditJobRunBase(boolean editJobRunBase) {
		this.editJobRunBase = editJobRunBase;
	}
	public boolean isEditScoreJob() {
		return editScoreJob;
	}
	public void setEditScoreJob(boolean editScoreJob) {
		this.editScoreJob = editScoreJob;
	}
	public boolean isShowInspectJob() {
		return showInspectJob;
	}
	public void setShowInspectJob(boolean showInspectJob) {
		this.showInspectJob = showInspectJob;
	}
	public boolean isShowJobBase() {
		return showJobBase;
	}
	public void setShowJobBase(boolean showJobBase) {
		this.showJobBase = showJobBase;
	}
	public boolean isShowJobRunBase() {
		return showJobRunBase;
	}
	public void setShowJobRunBase(boolean showJobRunBase) {
		this.showJobRunBase = showJobRunBase;
	}
	public boolean isShowScoreJob() {
		return showScoreJob;
	}
	public void setShowScoreJob(boolean showScoreJob) {
		this.showScoreJob = showScoreJob;
	}
	public boolean isShowAction() {
		return showAction;
	}
	public void setShowAction(boolean showAction) {
		this.showAction = showAction;
	}
	
}
