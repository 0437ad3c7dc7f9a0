/*
 * Holds the shared state of the job-definition page actions: a job and a job dimension bound from
 * the form, and facades set through setters. It also has helpers that attach uploaded files to a
 * job and list a job's attachments. Subclasses call processAttachedFiles only after the job has
 * been saved and has an id, and only when the current request is multipart.
 */
package com.callaria.itil.schedule.view.action;

import com.callaria.component.bizcode.logic.BizCodeFacade;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.facade.UserFacade;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.common.attachFileProxy.logic.impl.AttachedFileItsmProxyImpl;
import com.callaria.itil.common.web.action.TicketAwarePageEnabledSuperAction;
import com.callaria.itil.dynamodel.logic.internal.DynaModelFacade;
import com.callaria.itil.rota.logic.RotaFacade;
import com.callaria.itil.schedule.bean.Job;
import com.callaria.itil.schedule.bean.JobDataDim;
import com.callaria.itil.schedule.bean.impl.JobBean;
import com.callaria.itil.schedule.bean.impl.JobDataDimBean;
import com.callaria.itil.schedule.logic.JobFacade;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;

public abstract class BaseJobAction extends
		TicketAwarePageEnabledSuperAction {
	protected Job job = new JobBean();

	protected JobDataDim jobDim = new JobDataDimBean();

	protected JobFacade jobFacade;

	protected UserFacade userFacade = UserServiceProvider.getInstance()
			.getUserFacade();

	/**
	 * The property names codeFacade and rotaServer differ from the field names, so the injection
	 * configuration must use these setter names.
	 */
	public void setCodeFacade(BizCodeFacade bizCodeFacade) {
		this.bizCodeFacade = bizCodeFacade;
	}

	public void setRotaServer(RotaFacade rotaFacade) {
		this.rotaFacade = rotaFacade;
	}

	protected DynaModelFacade dynaModelFacade;

	protected RotaFacade rotaFacade;

	protected BizCodeFacade bizCodeFacade;

	public void setDynaModelFacade(DynaModelFacade dynaModelFacade) {
		this.dynaModelFacade = dynaModelFacade;
	}

	private static transient Log log = LogFactory.getLog(BaseJobAction.class);

	public void setJobFacade(JobFacade jobFacade) {
		this.jobFacade = jobFacade;
	}

	public Job getJob() {
		return job;
	}

	public void setJob(Job job) {
		this.job = job;
	}

	/**
	 * Uploads the files of the current multipart request as attachments of the job.
	 * 
	 * @param job
	 */
	public void processAttachedFiles(Job job) {
		// Without an id there is nothing to attach files to, so a null job or an empty id is
		// silently skipped.
		if (job == null || StringUtils.isEmpty(job.getId()))
			return;
		// The cast throws ClassCastException unless the current request is multipart, which is why
		// callers check with instanceof first.
		MultiPartRequestWrapper multipartRequest = (MultiPartRequestWrapper) ServletActionContext
				.getRequest();
		try {
			AttachedFileItsmProxyImpl.getInstance().uploadFileInWebWork(job
					.getId(), multipartRequest);
		} catch (Exception e) {
			log.error("上传附件错误,作业id：" + job.getId());
			e.printStackTrace();
			// Any upload failure is logged with the job id and rethrown unchecked, carrying a
			// user-facing HTML message that lists likely causes.
			throw new ApplicationInformUncheckedException("上传附件错误!可能是以下原因：<br>1、上传了相同的文件。<br>2、网络传输错误。", e);
		}
	}

	public List getUploadFiles(String type, String id) {
		// An empty or null id yields null rather than an empty list, and the type is passed
		// through without a check.
		if (StringUtils.isEmpty(id))
			return null;
		return AttachedFileItsmProxyImpl.getInstance().getFiles4Web(type, id);
	}
}
