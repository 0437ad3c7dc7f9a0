/*
 * Permission codes held as string constants and grouped by feature: remote ticket assistance,
 * tickets, bulletins, knowledge base, job scheduling, jobs and rota logs. Interface fields are
 * implicitly public static final, so classes read them as FuncPermConstants.X or by implementing
 * the interface. Every value starts with itsm_itil_.
 */
package com.callaria.itil.user.constant;

/**
 * 功能权限代码接口
 */
public interface FuncPermConstants {
	String REQUEST_REMOTE_TICKET_ASSIST = "itsm_itil_ticketRemoteAssist_request";
	String ACCEPT_REMOTE_TICKET_ASSIST = "itsm_itil_ticketRemoteAssist_accept";
	String REJECT_REMOTE_TICKET_ASSIST = "itsm_itil_ticketRemoteAssist_reject";
	String DELETE_REMOTE_TICKET_ASSIST = "itsm_itil_ticketRemoteAssist_delete";

	String CREATE_ITIL_TICKET_PM = "itsm_itil_ticket_create";
	String DELETE_ITIL_TICKET_PM = "itsm_itil_ticket_delete";
	String PROCESS_ITIL_TICKET_PM = "itsm_itil_ticket_process";
	String SEARCH_ITIL_TICKET_PM = "itsm_itil_ticket_search";
	String REASSIGN_ITIL_TICKET_PM = "itsm_itil_ticket_reassign";
	String ARCHIVE_ITIL_TICKET_PM = "itsm_itil_ticket_archive";

	
	String AUDIT_ITIL_BULLETIN_PM = "itsm_itil_bulletin_audit";
	/**
	 * The name and the value differ: this permission's code ends in _top.
	 */
	String STICK_ITIL_BULLETIN_PM = "itsm_itil_bulletin_top";

	/**
	 * The manage code itsm_itil_kb is a prefix of each of the six codes after it.
	 */
	String MANAGE_ITIL_KB_PM = "itsm_itil_kb";
	String CREATE_ITIL_KB_PM = "itsm_itil_kb_create";
	String UPDATE_ITIL_KB_PM = "itsm_itil_kb_update";
	String DELETE_ITIL_KB_PM = "itsm_itil_kb_delete";
	String SEARCH_ITIL_KB_PM = "itsm_itil_kb_search";
	String AUDIT_ITIL_KB_PM = "itsm_itil_kb_audit";
	String COMMENT_ITIL_KB_PM = "itsm_itil_kb_comment";

	/**
	 * Unlike the knowledge base group, this manage code is not a prefix of the codes below it:
	 * jobScheduling versus jobSchedule_.
	 */
	String MANAGE_ITIL_JOBSCHEDULING_PM = "itsm_itil_jobScheduling";
	String CREATE_ITIL_JOBSCHEDULE_PM = "itsm_itil_jobSchedule_create";
	String DELETE_ITIL_JOBSCHEDULE_PM = "itsm_itil_jobSchedule_delete";
	String PROCESS_ITIL_JOBSCHEDULE_PM = "itsm_itil_jobSchedule_process";
	String SEARCH_ITIL_JOBSCHEDULE_PM = "itsm_itil_jobSchedule_search";
	String REASSIGN_ITIL_JOBSCHEDULE_PM = "itsm_itil_jobSchedule_reassign";

	String EXECUTE_ITIL_JOB_PM = "itsm_itil_job_execute";
	String DELETE_ITIL_JOB_PM = "itsm_itil_job_delete";
	String SEARCH_ITIL_JOB_PM = "itsm_itil_job_search";

	/**
	 * In the same way, rotaLogMgr is not a prefix of the rotaLog_ codes.
	 */
	String MANAGE_ITIL_ROTALOG_PM = "itsm_itil_rotaLogMgr";
	String CREATE_ITIL_ROTALOG_PM = "itsm_itil_rotaLog_create";
	String UPDATE_ITIL_ROTALOG_PM = "itsm_itil_rotaLog_update";
	String DELETE_ITIL_ROTALOG_PM = "itsm_itil_rotaLog_delete";
	String REPLY_ITIL_ROTALOG_PM = "itsm_itil_rotaLog_reply";
}
