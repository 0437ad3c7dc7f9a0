/*
 * Implements the change service on top of a shared ticket framework by storing each ChangeRfc
 * together with a ChangeRelease and an optional ChangeAssociate through separate DAOs, then
 * answering queries on actions, CAB members, releases, tasks and current actors. The framework
 * hooks createTicket, updateTicket, newTicket and loadTicket route into the ChangeRfc-specific
 * methods. Process work such as task lists, actor lookup, actor reassignment and process-instance
 * deletion goes to the injected TicketTemplate. A release is tied to its ChangeRfc through the
 * release's rfcId, and create and update both copy emergency, importance and process id from the
 * ChangeRfc onto the release. Every DAO and collaborator is set through a setter and must be
 * injected before any method runs.
 */
package com.callaria.itil.change.logic.impl;

import com.callaria.common.util.UUID;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.change.bean.ChangeAssociate;
import com.callaria.itil.change.bean.ChangeCabMember;
import com.callaria.itil.change.bean.ChangeCurActor;
import com.callaria.itil.change.bean.ChangeRelease;
import com.callaria.itil.change.bean.ChangeRfc;
import com.callaria.itil.change.bean.impl.ChangeCurActorBean;
import com.callaria.itil.change.bean.impl.ChangeReleaseBean;
import com.callaria.itil.change.bean.impl.ChangeRfcBean;
import com.callaria.itil.change.dao.ChangeActionDao;
import com.callaria.itil.change.dao.ChangeAssociateDao;
import com.callaria.itil.change.dao.ChangeCabMemberDao;
import com.callaria.itil.change.dao.ChangeCurActorDao;
import com.callaria.itil.change.dao.ChangeDevelopeDao;
import com.callaria.itil.change.dao.ChangeReleaseDao;
import com.callaria.itil.change.dao.ChangeRfcDao;
import com.callaria.itil.change.dao.ChangeTestDao;
import com.callaria.itil.change.logic.ChangeFacade;
import com.callaria.itil.change.logic.bizbean.ChangeRfcBo;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.common.attachFileProxy.logic.AttachedFileItsmProxy;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.bean.TicketContext;
import com.callaria.itil.ticket.logic.AbstractTicketCallback;
import com.callaria.itil.ticket.logic.TicketTemplate;
import com.callaria.itil.ticketrelation.logic.TicketRelationFacadeMgr;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ChangeFacadeImpl extends AbstractTicketCallback implements ChangeFacade {
	private transient Logger logger = Logger.getLogger(ChangeFacadeImpl.class);

	private ChangeActionDao changeActionDao;
	private ChangeAssociateDao changeAssociateDao;
	private ChangeCabMemberDao changeCabMemberDao;
	private ChangeCurActorDao changeCurActorDao;
	private ChangeDevelopeDao changeDevelopeDao;
	private ChangeReleaseDao changeReleaseDao;
	private ChangeRfcDao changeRfcDao;
	private ChangeTestDao changeTestDao;
	private TicketTemplate ticketTemplate;
	private AttachedFileItsmProxy attachedFileItsmProxy;

	/**
	 * Casts without checking, so a Ticket that is not a ChangeRfc fails with ClassCastException.
	 * The one-argument createRfc then builds a fresh release.
	 */
	public void createTicket(Ticket ticket) {
		createRfc((ChangeRfc)ticket);
	}

	/**
	 * Passes the release carried on the ChangeRfc itself. updateRfc throws if that release is null
	 * or has no id.
	 */
	public void updateTicket(Ticket ticket) {
		ChangeRfc rfc = (ChangeRfc)ticket;
		updateRfc(rfc, rfc.getRelease());
	}

	
	/**
	 * Returns a ChangeRfcBo because updateRfc later casts the ChangeRfc to ChangeRfcBo to read its
	 * CAB members.
	 */
	public Ticket newTicket() {
		return new ChangeRfcBo();
	}

	/**
	 * A missing id is filled with a new UUID first, so the release's rfcId and the stored
	 * ChangeRfc share the same key.
	 */
	public void createRfc(ChangeRfc rfc) {
		if (rfc == null) {
			throw new RuntimeException("创建变更请求单错误,变更单不能为空!");
		}
		if (StringUtils.isEmpty(rfc.getId()))
			rfc.setId(UUID.getUUID());

		ChangeRelease changeRelease = new ChangeReleaseBean();
		changeRelease.setRfcId(rfc.getId());
		changeRelease.setId(UUID.getUUID());
		changeRelease.setEmergency(rfc.getEmergency());
		changeRelease.setImportant(rfc.getImportant());
		changeRelease.setProcessId(rfc.getProcessId());

		// The associate is linked to the release id generated just above and is inserted before
		// the release and the ChangeRfc.
		ChangeAssociate associate = rfc.getAssociate();
		if (associate != null) {
			associate.setReleaseId(changeRelease.getId());
			changeAssociateDao.insertAssociate(associate);
		}

		changeReleaseDao.insertRelease(changeRelease);
		// The ChangeRfc takes its project name from the release it was just paired with, before it
		// is inserted.
		rfc.setProjectName(changeRelease.getProjectName());
		changeRfcDao.insertRfc(rfc);

	}

	/**
	 * Same flow as the one-argument form, but it reuses a release supplied by the caller and
	 * creates one only when null is passed.
	 */
	public void createRfc(ChangeRfc rfc, ChangeRelease release) {
		if (rfc == null) {
			throw new RuntimeException("创建变更请求单错误,变更单不能为空!");
		}
		if (StringUtils.isEmpty(rfc.getId()))
			rfc.setId(UUID.getUUID());

		if (release == null)
			release = new ChangeReleaseBean();

		release.setRfcId(rfc.getId());
		// Any id the caller put on the release is always replaced with a new UUID.
		release.setId(UUID.getUUID());
		// 冗余变更字段
		release.setEmergency(rfc.getEmergency());
		release.setImportant(rfc.getImportant());
		release.setProcessId(rfc.getProcessId());

		ChangeAssociate associate = rfc.getAssociate();
		if (associate != null) {
			associate.setReleaseId(release.getId());
			changeAssociateDao.insertAssociate(associate);
		}

		changeReleaseDao.insertRelease(release);
		rfc.setProjectName(release.getProjectName());
		changeRfcDao.insertRfc(rfc);

	}

	/**
	 * Deletes the ChangeRfc and everything keyed by its id: attachments, release, test and develop
	 * records, the process instance and ticket relations.
	 */
	public void deleteRfc(String rfcId) {
		if (StringUtils.isEmpty(rfcId)) {
			throw new RuntimeException("删除变更请求单错误,变更单id不能为空!");
		}
		// Loaded before the row is deleted because the process id is needed further down. For an
		// unknown id, loadRfc throws before anything is removed.
		ChangeRfc rfc = loadRfc(rfcId);
		changeRfcDao.deleteRfc(rfcId);
		// 删除附件
		attachedFileItsmProxy.deleteFile(null, rfcId, null);
		changeReleaseDao.deleteReleaseByRfc(rfcId);
		changeTestDao.deleteTestByRfc(rfcId);
		changeDevelopeDao.deleteDevelopeByRfc(rfcId);
		ticketTemplate.deleteProcessInstancePhysically(rfc.getProcessId(), rfc);
		TicketRelationFacadeMgr.getInstance().getTicketRelationFacade()
				.deleteRelation(rfcId);
		logger.info("删除变更请求单:" + rfcId);
	}

	/**
	 * An empty process name falls back to "change", the same value getTicketType returns.
	 */
	public String[] getAvailabelStatus(String processName) {
		if (StringUtils.isEmpty(processName))
			return ticketTemplate.getProcessAvailableStatus("change");
		else
			return ticketTemplate.getProcessAvailableStatus(processName);
	}

	/**
	 * Builds ChangeCurActor beans in memory from the process's actors without persisting them. For
	 * example, two actors give two beans, each with mainId set to chgId and billType set to
	 * chgType.
	 */
	public List getCurActors(String chgType, String chgId) {
		if (StringUtils.isEmpty(chgId) || StringUtils.isEmpty(chgId))
			throw new RuntimeException("获取当前处理人参数错误!");
		ChangeRfc rfc = loadRfc(chgId);
		List<UserBean> actors = ticketTemplate.getProcessActors(rfc
				.getProcessId());
		List<ChangeCurActor> curActors = new ArrayList<ChangeCurActor>(actors
				.size());
		int n = actors.size();
		for (int i = 0; i < n; i++) {
			ChangeCurActor ica = new ChangeCurActorBean();
			ica.setActorId(actors.get(i).getId());
			ica.setActorName(actors.get(i).getName());
			ica.setMainId(chgId);
			ica.setBillType(chgType);
			curActors.add(ica);
		}

		return curActors;
	}

	@Override
	public void updateTicketCurActors(String ticketId, List<UserBean> actors) {
		// Replaces rather than appends: the rows stored under bill type "1" for the ticket are
		// deleted, then one row is inserted per user. An empty list leaves none, and a null list
		// throws after the delete has already run.
		changeCurActorDao.deleteCurActor("1", ticketId);
		int cnt = actors.size();
		for (int i = 0; i < cnt; i++) {
			UserBean usr = actors.get(i);
			ChangeCurActorBean ccab = new ChangeCurActorBean();
			ccab.setActorId(usr.getId());
			ccab.setActorName(usr.getName());
			ccab.setBillType("1");
			ccab.setMainId(ticketId);

			changeCurActorDao.insertCurActor(ccab);
		}
	}

	public List getPooledTaskList(String userId, String ticketType) {
		if (StringUtils.isEmpty(ticketType))
			throw new RuntimeException("获取Pool任务列表参数错误!");
		return ticketTemplate.findPooledTasks(userId, ticketType);
	}

	public List getTaskList(String userId, String ticketType) {
		if (StringUtils.isEmpty(ticketType))
			throw new RuntimeException("获取任务列表参数错误!");
		return ticketTemplate.findTasks(userId, ticketType);
	}

	public List loadAction(String chgType, String chgId) {
		if (StringUtils.isEmpty(chgType) || StringUtils.isEmpty(chgId))
			throw new RuntimeException("获取Action参数错误!");
		return changeActionDao.loadAction(chgType, chgId);
	}

	public ChangeRelease loadRelease(String releaseId) {
		if (StringUtils.isEmpty(releaseId))
			throw new RuntimeException("加载发布工单参数错误!");
		ChangeRelease changeRelease = new ChangeReleaseBean();
		changeRelease.setId(releaseId);
		List l = changeReleaseDao.selectRelease(changeRelease);
		// A release is returned only when exactly one row matches. Zero or several rows give null.
		if (l != null && l.size() == 1) {
			return (ChangeRelease) l.get(0);
		}
		return null;
	}

	public ChangeRelease loadReleaseByRfc(String rfcId) {
		if (StringUtils.isEmpty(rfcId))
			throw new RuntimeException("加载发布单参数错误!");
		List l = changeReleaseDao.loadReleaseByRfc(rfcId);
		if (l != null && l.size() == 1) {
			return (ChangeRelease) l.get(0);
		}
		return null;
	}

	/**
	 * Unlike loadTicket, this throws a localized ApplicationInformUncheckedException when no
	 * ChangeRfc exists, instead of returning null.
	 */
	public ChangeRfc loadRfc(String rfcId) {
		if (StringUtils.isEmpty(rfcId))
			throw new RuntimeException("加载变更单参数错误!");
		ChangeRfc cr = changeRfcDao.loadChangeRfc(rfcId);
		if(cr == null){
			throw new ApplicationInformUncheckedException(AppContextMgr.getText("itil.ticket.exception.noTaskInstanceExists"));
		}
		return cr;
	}

	public List loadRfcCabMember(String rfcId, int swing, int auditCycle) {
		if (StringUtils.isEmpty(rfcId))
			throw new RuntimeException("加载变更单cab成员错误!");
		// Always queries under bill type "1", and passes swing and auditCycle through unchanged.
		return changeCabMemberDao.loadCabMember("1", rfcId, swing, auditCycle);
	}

	public List searchRfc(Map map, PageInfoWrapper page) {
		return changeRfcDao.selectRfc(map, page);
	}

	/**
	 * Both arguments must be non-null and carry ids, otherwise it throws. The ChangeRfc is updated
	 * first, then the release is rebound to it and refreshed with the copied fields.
	 */
	public void updateRfc(ChangeRfc rfc, ChangeRelease release) {
		if (rfc != null && release != null
				&& !StringUtils.isEmpty(rfc.getId())
				&& !StringUtils.isEmpty(release.getId())) {

			rfc.setProjectName(release.getProjectName());
			changeRfcDao.updateRfc(rfc);

			release.setRfcId(rfc.getId());
			// 冗余变更字段
			release.setEmergency(rfc.getEmergency());
			release.setImportant(rfc.getImportant());
			release.setProcessId(rfc.getProcessId());
			changeReleaseDao.updateRelease(release);

			ChangeAssociate associate = rfc.getAssociate();
			// Only an associate that already has an id is updated. An associate without an id is
			// not inserted here.
			if (associate != null && StringUtils.isNotEmpty(associate.getId())) {
				changeAssociateDao.updateAssociate(associate);
			}
			// The CAB members are replaced wholesale when the list is non-null. An empty list
			// clears them all, and null keeps the existing rows.
			List l = ((ChangeRfcBo)rfc).getCabMembers();
			if(l!=null){
				changeCabMemberDao.deleteCabMember(rfc.getId(), "1");
				changeCabMemberDao.insertCabMembers(l);
			}
		} else {
			throw new RuntimeException("更新变更单参数错误!");
		}
	}

	public void updateCab(ChangeCabMember cabMember) {
		// Throws only when both the user id and the main id are empty. If just one is set, the
		// update goes ahead.
		if (!StringUtils.isNotEmpty(cabMember.getUserId())
				&& !StringUtils.isNotEmpty(cabMember.getMainId()))
			throw new RuntimeException("CAB审核参数错误！");
		changeCabMemberDao.updateCabMember(cabMember);
	}

	public String getTicketType() {
		return "change";
	}

	public Ticket loadTicket(String ticketId) {
		if (StringUtils.isEmpty(ticketId))
			throw new RuntimeException("加载变更请求单错误!");
		// Returns whatever the DAO gives, so a missing ticket yields null rather than an
		// exception.
		return changeRfcDao.loadChangeRfc(ticketId);
	}

	public List loadAssociate(ChangeAssociate associate) {
		if (associate == null)
			return null;
		List l = changeAssociateDao.selectAssociate(associate);
		return l;
	}
	
	/**
	 * 拖动对象到某一个用户时，需要调用该方法使对象的待办人发生改变
	 */
	@Override
	public void pullTask(String taskId, String userId) {
		// The task is loaded first to learn its ticket id. It is then reassigned, and the ticket's
		// current actors are reset to this single user.
		Task task = ticketTemplate.loadTask(taskId);
		//直接修改任务中的执行人
		ticketTemplate.updateTaskActor(taskId, userId, true);
		//变更对象展现到哪个用户名下也需要修改
		List<UserBean> list = new ArrayList<UserBean>();
		list.add(UserServiceProvider.getInstance().getUserFacade().getUserById(userId));
		updateTicketCurActors(task.getTicketId(), list);
	}
	
	/**
	 * Moves the "executor" process variable onto the transient executor field, so callers see it
	 * on the loaded ChangeRfc.
	 */
	@Override
	public void afterLoadTicket(TicketContext ticketContext, Ticket ticket) {
		//给临时变量赋值
		ChangeRfcBean rfc = (ChangeRfcBean)ticket;
		rfc.setExecutor((String)ticketContext.getVariable("executor"));
	}

	@Override
	public void beforeSaveTicketContext(TicketContext ticketContext,
			Ticket ticket) {
		//将临时变量的值保存到上下文流程变量中
		ChangeRfcBean rfc = (ChangeRfcBean)ticket;
		// Writes only a non-empty executor, so an empty value leaves the existing process variable
		// as it is.
		if(StringUtils.isNotEmpty(rfc.getExecutor()))
			ticketContext.setVariable("executor", rfc.getExecutor());
	}
	
	// -------------------setter/getter----------------------------

	public ChangeActionDao getChangeActionDao() {
		return changeActionDao;
	}

	public void setChangeActionDao(ChangeActionDao changeActionDao) {
		this.changeActionDao = changeActionDao;
	}

	public void setChangeAssociateDao(ChangeAssociateDao changeAssociateDao) {
		this.changeAssociateDao = changeAssociateDao;
	}

	public void setChangeCabMemberDao(ChangeCabMemberDao changeCabMemberDao) {
		this.changeCabMemberDao = changeCabMemberDao;
	}

	public void setChangeCurActorDao(ChangeCurActorDao changeCurActorDao) {
		this.changeCurActorDao = changeCurActorDao;
	}

	public void setChangeDevelopeDao(ChangeDevelopeDao changeDevelopeDao) {
		this.changeDevelopeDao = changeDevelopeDao;
	}

	public void setChangeReleaseDao(ChangeReleaseDao changeReleaseDao) {
		this.changeReleaseDao = changeReleaseDao;
	}

	public void setChangeRfcDao(ChangeRfcDao changeRfcDao) {
		this.changeRfcDao = changeRfcDao;
	}

	public void setChangeTestDao(ChangeTestDao changeTestDao) {
		this.changeTestDao = changeTestDao;
	}

	public void setTicketTemplate(TicketTemplate ticketTemplate) {
		this.ticketTemplate = ticketTemplate;
	}

	public void setAttachedFileItsmProxy(
			AttachedFileItsmProxy attachedFileItsmProxy) {
		this.attachedFileItsmProxy = attachedFileItsmProxy;
	}

	public List getTicketTrendList(Date startTime, Date endTime) {
		return changeRfcDao.getTicketTrendList(startTime, endTime);
	}

	/**
	 * Loads actions by ticket id alone, unlike the two-argument overload, which also filters by
	 * type and rejects empty input.
	 */
	public List loadAction(String ticketId) {
		return changeActionDao.loadAction(ticketId);
	}
}
