/*
 * Implements the incident side of the ticket framework. The ticket template calls back through
 * createTicket, updateTicket, loadTicket and the context hooks, and these delegate to the incident
 * DAOs. Each update also queues an asynchronous status notice to an external web service when one
 * is configured, with the status name translated through a mapping read once from configuration.
 * The class also keeps the current-actor table, writes action-log entries and computes SLA
 * deadlines. Several methods cast tickets to IncidentBo, so they expect tickets created by
 * newTicket.
 */
package com.callaria.itil.incident.logic;

import com.callaria.common.util.ExecutionQueue;
import com.callaria.component.attachedfile.AttachedFileFacade;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.common.attachFileProxy.logic.AttachedFileItsmProxy;
import com.callaria.itil.incident.bean.Incident;
import com.callaria.itil.incident.bean.IncidentAction;
import com.callaria.itil.incident.bean.IncidentCurActor;
import com.callaria.itil.incident.bean.SLA;
import com.callaria.itil.incident.bean.impl.IncidentActionBean;
import com.callaria.itil.incident.bean.impl.IncidentCurActorBean;
import com.callaria.itil.incident.dao.IncidentActionDao;
import com.callaria.itil.incident.dao.IncidentCurActorDao;
import com.callaria.itil.incident.dao.IncidentDao;
import com.callaria.itil.incident.logic.bizbean.IncidentBo;
import com.callaria.itil.incident.logic.internal.IncidentManageFacade;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.bean.TicketContext;
import com.callaria.itil.ticket.logic.AbstractTicketCallback;
import com.callaria.itil.ticket.logic.TicketTemplate;
import com.callaria.itil.ticketrelation.logic.TicketRelationFacadeMgr;
import com.callaria.itil.webservice.client.WSCaller;
import com.callaria.itil.webservice.client.support.WSContextMgr;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * @see com.callaria.itil.incident.logic.internal.IncidentManageFacade
 */
public class IncidentFacadeImpl extends AbstractTicketCallback implements IncidentFacade {

	private final static String JBPMVAR_NEEDSATISFY = "needSatisfy";
	private TicketTemplate ticketTemplate;
	private IncidentDao incidentDao;
	private IncidentActionDao incidentActionDao;

	private IncidentManageFacade incidentManageFacade;

	private IncidentCurActorDao incidentCurActorDao;

	private AttachedFileItsmProxy attachedFileItsmProxy;

	public void setIncidentActionDao(IncidentActionDao incidentActionDao) {
		this.incidentActionDao = incidentActionDao;
	}

	public void setIncidentDao(IncidentDao incidentDao) {
		this.incidentDao = incidentDao;
	}

	public void setIncidentManageFacade(IncidentManageFacade incidentManageFacade) {
		this.incidentManageFacade = incidentManageFacade;
	}

	public void setIncidentCurActorDao(IncidentCurActorDao incidentCurActorDao) {
		this.incidentCurActorDao = incidentCurActorDao;
	}

	public void setTicketTemplate(TicketTemplate ticketTemplate) {
		this.ticketTemplate = ticketTemplate;
	}

	private AttachedFileFacade attachedFileFacade;

	public void setAttachedFileFacade(AttachedFileFacade attachedFileFacade) {
		this.attachedFileFacade = attachedFileFacade;
	}

	// callback methods
	public void createTicket(Ticket ticket) {
		createIncident((Incident) ticket);
	}

	public void updateTicket(Ticket ticket) {
		updateIncident((Incident) ticket);
	}

	public Ticket newTicket() {
		// The ticket framework builds new tickets here, which is what makes the later casts to
		// IncidentBo hold.
		return new IncidentBo();
	}

	public void createIncident(final Incident incident) {
		incidentDao.insertIncident(incident);
	}

	public void createIncident(Incident incident, String[] attachedFiles) {
		// The row is inserted first, and the files are then filed under "incident_detail" with the
		// incident's id. attachedFiles must not be null; an empty array attaches nothing.
		createIncident(incident);
		for (int i = 0; i < attachedFiles.length; i++)
			attachedFileItsmProxy.uploadUriFile("incident_detail", incident.getId(), attachedFiles[i]);
	}

	public void updateIncident(final Incident incident) {
		// The database row is updated synchronously. The web-service notice is only queued, so the
		// caller does not wait for the remote call.
		incidentDao.updateIncident(incident);
		if (WSContextMgr.isWSContextConfiged()) {
			final Map params = new HashMap();
			params.put("id", incident.getId());
			// The status is translated through mapIncidentStatus, and the incident's solvent text
			// is sent as the memo.
			params.put("status", mapIncidentStatus(incident.getStatus()));
			params.put("memo", incident.getSolvent());
			ExecutionQueue.enqueue(new ExecutionQueue.Executor() {
				public void execute() {
					WSCaller.call("updateIncidentStatus", params);
				}

				// Gives the queued job a readable description: the web-service alias and its
				// parameter map.
				public String toString() {
					return "web服务别称:updateIncidentStatus\r\n参数信息:" + params;
				}
			});
		}

	}

	public void deleteIncident(Incident incident) {
		// Reloads by id, so a missing incident throws before anything is deleted, and the stored
		// process id is used. The steps then remove the row, the attached files, the ticket
		// relations and finally the process instance.
		incident = loadIncident(incident.getId());
		incidentDao.deleteIncident(incident);
		attachedFileItsmProxy.deleteFile(null, incident.getId(), null);
		TicketRelationFacadeMgr.getInstance().getTicketRelationFacade().deleteRelation(incident.getId());
		ticketTemplate.deleteProcessInstancePhysically(incident.getProcessId(), incident);
	}

	public Incident loadIncident(String incidentId) {
		Incident inc = incidentDao.loadIncident(incidentId);
		// Callers never receive null: a missing incident becomes an
		// ApplicationInformUncheckedException with a localized message.
		if (inc == null) {
			throw new ApplicationInformUncheckedException(AppContextMgr.getText("itil.ticket.exception.noTaskInstanceExists"));
		}
		return inc;
	}

	public List loadAction(String incidentId) {
		return incidentActionDao.selectIncidentAction(incidentId);
	}

	public List searchIncident(Map map, PageInfoWrapper page) {
		return incidentDao.selectIncident(map, page);
	}

	public List searchIncidentByCurActor(Incident incident, PageInfoWrapper page) {
		return incidentDao.searchIncident(incident, page);
	}

	public List getTaskList(String userId, String ticketType) {
		return ticketTemplate.findTasks(userId, ticketType);
	}

	public void interpose(UserBean interposer, Incident incident) {
		IncidentAction ia = new IncidentActionBean();
		ia.setIncidentId(incident.getId());
		ia.setActorId(interposer.getId());
		ia.setActorName(interposer.getName());
		ia.setStage(incident.getStatus());
		ia.setMemo(((IncidentBo) incident).getMemo());
		ia.setSubmit(AppContextMgr.getText("itil.incident.interpose")); // 介入
		this.incidentActionDao.insertIncidentAction(ia);
	}

	public SLA getSLAByLevel(String level) {
		// A null or empty level throws before the SLA lookup.
		if (StringUtils.isEmpty(level))
			throw new RuntimeException("事件优先级错误！");
		return incidentManageFacade.loadSla(level);
	}

	public String getTicketType() {
		return "incident";
	}

	public Ticket loadTicket(String ticketId) {
		return loadIncident(ticketId);
	}

	public void updateTicketCurActors(String ticketId, List actors) {
		// Replaces the set rather than merging it: every existing row for the ticket is deleted,
		// then one row is inserted per user. An empty list leaves the ticket with no current
		// actors.
		incidentCurActorDao.deleteIncidentCurActor(ticketId);
		int cnt = actors.size();
		for (int i = 0; i < cnt; i++) {
			// Each list element must be a UserBean, or the cast throws.
			UserBean usr = (UserBean) actors.get(i);
			IncidentCurActorBean icab = new IncidentCurActorBean();
			icab.setActorId(usr.getId());
			icab.setActorName(usr.getName());
			icab.setIncidentId(ticketId);
			icab.setId(ticketId);
			incidentCurActorDao.insertIncidentCurActor(icab);
		}
	}

	public void beforeSaveTicketContext(TicketContext ticketContext, Ticket ticket) {
		// The flag is stored as the string "true" or "false" in the process context;
		// afterLoadTicket parses it back.
		ticketContext.setVariable(JBPMVAR_NEEDSATISFY, String.valueOf(((IncidentBo) ticket).getNeedSatisfy()));
	}

	public void afterLoadTicket(TicketContext ticketContext, Ticket ticket) {
		IncidentBo incident = (IncidentBo) ticket;

		Object needSatisfy = ticketContext.getVariable(JBPMVAR_NEEDSATISFY);
		// If the variable is absent, the incident keeps whatever needSatisfy value it already had.
		if (needSatisfy != null) {
			incident.setNeedSatisfy(Boolean.valueOf((String) needSatisfy));
		}
	}

	public List getPooledTaskList(String userId, String ticketType) {
		return ticketTemplate.findPooledTasks(userId, ticketType);
	}

	public List getCurActors(String ticketId) {
		Incident inc = loadIncident(ticketId);
		// The actors come from the live process instance, not from the current-actor table. An
		// unknown ticketId throws in loadIncident.
		List<UserBean> actors = ticketTemplate.getProcessActors(inc.getProcessId());
		List<IncidentCurActor> curActors = new ArrayList<IncidentCurActor>(actors.size());
		int n = actors.size();
		for (int i = 0; i < n; i++) {
			IncidentCurActor ica = new IncidentCurActorBean();
			ica.setActorId(actors.get(i).getId());
			ica.setActorName(actors.get(i).getName());
			ica.setIncidentId(ticketId);
			curActors.add(ica);
		}
		return curActors;
	}

	public String[] getProcessStatuss() {
		return ticketTemplate.getProcessAvailableStatus("incident");
	}

	/**
	 * Built once on the first mapping call and shared by all instances, so later configuration
	 * changes are not seen.
	 */
	private static Map<String, String> incidentStatusMap = null;

	/**
	 * 将配置项中的incident状态映射为外部系统使用的状态
	 * 
	 * appContext.properties中配置状态映射。格式为：
	 * itil.incident.status.mapping=[状态名1,状态名2]->映射后状态名; 未匹配的状态使用$对应的映射，仍无则保留原状态名。
	 * 
	 * @param origStatus 原状态名
	 * @return 映射后的状态名
	 */
	public String mapIncidentStatus(String origStatus) {
		if (origStatus == null)
			return null;

		// Example: with "[A,B]->X;[$]->Y", status A maps to X and C falls back to Y; with no "$"
		// entry, C is returned unchanged.
		initIncidentStatusMap();
		String mappedStatus = incidentStatusMap.get(origStatus);
		if (mappedStatus == null)
			mappedStatus = incidentStatusMap.get("$");
		if (mappedStatus == null)
			mappedStatus = origStatus;
		return mappedStatus;
	}

	@SuppressWarnings("unchecked")
	private void initIncidentStatusMap() {
		if (incidentStatusMap != null)
			return;

		incidentStatusMap = new HashMap<String, String>();
		// If the key is missing, the map stays empty, so every status maps to itself.
		if (!AppContextMgr.isTextExist("itil.incident.status.mapping"))
			return;

		String statusMap = AppContextMgr.getText("itil.incident.status.mapping");
		String[] arr = statusMap.split(";");
		// Each ";"-separated entry must start with "[" exactly. An entry such as " [B]->Y", with a
		// leading space, does not match and is skipped; names are split on "," and kept verbatim.
		Pattern pattern = Pattern.compile("^\\[(.*)\\]->(.*)$");
		for (int i = 0; i < arr.length; i++) {
			Matcher matcher = pattern.matcher(arr[i]);
			if (matcher.find()) {
				String[] origStatus = matcher.group(1).split(",");
				String destStatus = matcher.group(2);
				for (int j = 0, c = origStatus.length; j < c; j++)
					incidentStatusMap.put(origStatus[j], destStatus);
			}
		}
	}

	public void pullTask(String taskId, String userId) {
		Task task = ticketTemplate.loadTask(taskId);
		// The task's actor is set first, then the ticket's current actors are replaced by that
		// single user.
		ticketTemplate.updateTaskActor(taskId, userId, true);
		List<UserBean> list = new ArrayList<UserBean>();
		list.add(UserServiceProvider.getInstance().getUserFacade().getUserById(userId));
		updateTicketCurActors(task.getTicketId(), list);
	}
	
	public Date getLimitSolveTime(String priority, Date recordTime) {
		Calendar cal = Calendar.getInstance();
		// A null record time means now. A null priority, or no SLA for it, returns the record time
		// itself; an empty priority throws in getSLAByLevel.
		if (recordTime == null)
			recordTime = new Date();
		if (priority == null)
			return recordTime;
		SLA sla = getSLAByLevel(priority);
		if (sla == null)
			return recordTime;
		// Example: recorded at 10:00 with a 7200-second limit gives 12:00.
		cal.setTimeInMillis(recordTime.getTime() + sla.getTimeLimitInSeconds() * 1000);
		// A deadline already in the past is replaced by the current time. If it is already 13:00
		// in the example, the result is now, not 12:00.
		if (cal.getTime().getTime() < System.currentTimeMillis())
			return new Date();
		return cal.getTime();
	}

	public void setAttachedFileItsmProxy(AttachedFileItsmProxy attachedFileItsmProxy) {
		this.attachedFileItsmProxy = attachedFileItsmProxy;
	}

}
