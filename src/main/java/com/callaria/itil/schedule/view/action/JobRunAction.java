/*
 * Handles the job-run pages. execute dispatches on the command to view a run, open or submit it as
 * a workflow ticket, save it, or render list and JSON views. Saving reads form parameters named
 * with the prefix _DimRunId_[id]_ and groups them by dimension-run id. Each group becomes a
 * dynamic object attached to the matching dimension run, and then the run is updated.
 * renderDynaField writes the same prefix into field names, so rendered fields come back in that
 * form.
 */
package com.callaria.itil.schedule.view.action;

import com.callaria.dynabiz.bizobject.logic.BizObjectAssistant;
import com.callaria.itil.common.attachFileProxy.logic.impl.AttachedFileItsmProxyImpl;
import com.callaria.itil.dynamodel.bean.DynaField;
import com.callaria.itil.dynamodel.bean.DynaObject;
import com.callaria.itil.dynamodel.view.HTMLRender;
import com.callaria.itil.dynamodel.view.Render;
import com.callaria.itil.schedule.bean.JobDataDimRun;
import com.callaria.itil.schedule.bean.JobRun;
import com.callaria.itil.schedule.logic.Constants;
import com.callaria.itil.user.view.action.ActionProtected;
import com.opensymphony.xwork2.ActionContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class JobRunAction extends BaseJobRunAction implements ActionProtected, Constants {
	public static String CMD_TASKLIST = "taskList";

	public static String CMD_PROCESS = "process";

	public static String CMD_SAVE = "save";

	public static String CMD_JOBRUNLIST = "jobRunList";

	private boolean defaultFlag = true;

	private List jobRunList;

	private List myJobRunList;

	/**
	 * @return 返回 myJobRunList。
	 */
	public List getMyJobRunList() {
		// Built once per instance from the current user's id and the inherited state filter.
		if (myJobRunList == null) {
			Map map = new HashMap();

			map.put("userId", getCurrentUser().getId());

			map.put("state", state);
			myJobRunList = jobRunFacade.searchJobRun(map, getPage());
		}
		return myJobRunList;
	}

	public List getJobRunList() {
		return jobRunList;
	}

	private JobRunWebflowDefine webflow = null;

	public JobRunWebflowDefine getWebflow() {
		// Cached per instance and built from the current task's workflow stage.
		if (webflow == null) {
			webflow = JobRunWebflowDefine.define(super.getTask().getWfStage());
		}
		return webflow;
	}

	@Override
	public String execute() {

		if (CMD_TASKLIST.equalsIgnoreCase(command)) {
			return "tasks";
		} else if ("view".equals(command)) {
			jobRun = jobRunFacade.loadJobRun(jobRun.getId());
			jobRun.setDimRuns(jobRunFacade.getDimData(jobRun.getId()));
			// Called only to create the cached webflow; the flags below show every section of the
			// run and make them all read-only.
			getWebflow();
			this.webflow.setShowJobBase(true);
			this.webflow.setShowJobRunBase(true);
			this.webflow.setShowScoreJob(true);
			this.webflow.setShowInspectJob(true);
			this.webflow.setShowAction(true);
			this.webflow.setEditJobRunBase(false);
			this.webflow.setEditInspectJob(false);
			this.webflow.setEditScoreJob(false);
			return "input";
		} else if ("doTicket".equalsIgnoreCase(command)
				&& StringUtils.isNotEmpty(jobRun.getId())) {
			// No transition means the ticket is being opened, so the run comes from the workflow
			// ticket rather than the form.
			if (StringUtils.isEmpty(this.getTask().getTransition())) {
				jobRun = (JobRun) super.getTaskInstance().getTicket();
				jobRun.setDimRuns(jobRunFacade.getDimData(jobRun.getId()));
				return "input";
			} else {
				// Dimension runs are loaded first because updateJobRun walks that list to attach
				// the submitted data.
				jobRun.setDimRuns(jobRunFacade.getDimData(jobRun.getId()));
				updateJobRun();
				return "closePanel";
			}
		} else if (CMD_SAVE.equalsIgnoreCase(command)) {
			// After saving, control falls through to the input result.
			updateJobRun();
		} else if (CMD_JOBRUNLIST.equalsIgnoreCase(command)) {
			jobRunList = jobRunFacade.searchJobRun(jobRun, getPage());
			return "tasksList";
		} else if ("taskDefine".equalsIgnoreCase(command)) {
			return "taskDefine";
		} else if ("taskJson".equalsIgnoreCase(command)) {
			return "taskJson";
		} else if ("queryDefine".equalsIgnoreCase(command)) {
			return "queryDefine";
		} else if ("queryJson".equalsIgnoreCase(command)) {
			jobRunList = jobRunFacade.searchJobRun(jobRun, getPage());
			return "queryJson";
		}
		return "input";
	}

	public List getActionList() {
		return BizObjectAssistant.getProcessAction(jobRun
				.getId());
	}

	public java.util.List getUploadFiles(String type, String id) {
		if (StringUtils.isNotEmpty(type) && StringUtils.isNotEmpty(id))
			return AttachedFileItsmProxyImpl.getInstance().getFiles4Web(type,
					id);
		return null;
	}

	private void updateJobRun() {
		Map dimRunData = extractDynaObjectFromRequest(ActionContext.getContext()
				.getParameters());
		List jddrs = jobRun.getDimRuns();
		// A dimension run with no matching parameters gets null data.
		for (int i = 0; i < jddrs.size(); i++) {
			JobDataDimRun jobRunDim = (JobDataDimRun) jddrs.get(i);
			DynaObject dynaObj = (DynaObject) dimRunData.get(jobRunDim.getId());
			jobRunDim.setData(dynaObj);
		}
		jobRunFacade.updateJobRun(jobRun);
	}

	private static Pattern pattern = Pattern
			.compile("^_DimRunId_\\[(.*)\\]_(.*)$");

	// request parameter names look like _DimRunId_[dimRunId]_fieldKey
	private Map<String, DynaObject> extractDynaObjectFromRequest(Map request) {
		// For "_DimRunId_[7]_title" and "_DimRunId_[7]_note", temp gets one entry 7 that maps
		// title and note to their request values; names that do not match the pattern are ignored.
		Map<String, Map> temp = new HashMap<String, Map>();
		Matcher matcher;
		String dynaFieldKey, dimRunId;
		Iterator<String> keys = request.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			matcher = pattern.matcher(key);
			if (matcher.find()) {
				dimRunId = matcher.group(1);
				dynaFieldKey = matcher.group(2);
				Map m = temp.get(dimRunId);
				if (m == null) {
					m = new HashMap();
					temp.put(dimRunId, m);
				}
				m.put(dynaFieldKey, request.get(key));
			}
		}
		Map<String, DynaObject> dimRunObjs = new HashMap<String, DynaObject>();
		Iterator<Map.Entry<String, Map>> dimRunEntries = temp.entrySet().iterator();
		while (dimRunEntries.hasNext()) {
			Map.Entry<String, Map> entry = dimRunEntries.next();
			dimRunId = entry.getKey();
			// Each grouped field map goes to the dynamic-model service together with its id,
			// giving one object per dimension run.
			DynaObject obj = dynamodelService.extractFromRequest(null, dimRunId,
					entry.getValue());
			dimRunObjs.put(dimRunId, obj);
		}
		return dimRunObjs;
	}

	private String getRenderNamePrefix(String dimRunId) {
		return "_DimRunId_[" + dimRunId + "]_";
	}

	public String renderDynaField(String dimRunId, DynaField field,
			boolean editable) {
		Render render = HTMLRender.getInstance();
		String renderContent = "";
		// This changes the passed field's custom field, so the readonly flag stays set on it after
		// rendering.
		field.getCustomField().setReadonly(!editable);
		// The prefix makes the field name match the extraction pattern used on save.
		renderContent = (String) render.renderEdit(getRenderNamePrefix(dimRunId),
				field);
		return renderContent;
	}

	public String[] getProcessStatuss() {
		return jobRunFacade.getProcessStatuss();
	}

	public boolean isDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(boolean defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public boolean hasPermission() {
		// Viewing is open to everyone; every other command, including the list and JSON ones,
		// needs the job-execute permission.
		if("view".equals(command)){
			return true;
		}
		return getCurrentUser().checkFunctionPermission("itsm_itil_job_execute");
	}
}
