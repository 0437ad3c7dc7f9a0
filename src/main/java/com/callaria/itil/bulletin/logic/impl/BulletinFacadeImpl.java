/*
 * Implements the bulletin facade on top of the ticket workflow. AbstractTicketCallback hooks such
 * as createTicket, updateTicket, loadTicket and pullTask are answered through the bulletin DAOs
 * and the injected TicketTemplate. The four DAOs, ticketTemplate and attachedFileItsmProxy are set
 * through setters and used without null checks, so all of them must be injected before use.
 * Workflow ticket data is copied into a fresh BulletinBean before it reaches the DAO. Read
 * tracking works with a window of days: one method looks back a configured number of days, and
 * another drops read records older than a given age.
 */
package com.callaria.itil.bulletin.logic.impl;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.bulletin.bean.Bulletin;
import com.callaria.itil.bulletin.bean.BulletinCurActor;
import com.callaria.itil.bulletin.bean.BulletinRead;
import com.callaria.itil.bulletin.bean.impl.BulletinBean;
import com.callaria.itil.bulletin.bean.impl.BulletinCurActorBean;
import com.callaria.itil.bulletin.bean.impl.BulletinReadBean;
import com.callaria.itil.bulletin.dao.BulletinActionDao;
import com.callaria.itil.bulletin.dao.BulletinCurActorDao;
import com.callaria.itil.bulletin.dao.BulletinDao;
import com.callaria.itil.bulletin.dao.BulletinReadDao;
import com.callaria.itil.bulletin.logic.BulletinFacade;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.common.attachFileProxy.logic.AttachedFileItsmProxy;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.logic.AbstractTicketCallback;
import com.callaria.itil.ticket.logic.TicketTemplate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;

public class BulletinFacadeImpl extends AbstractTicketCallback implements
        BulletinFacade {
    private BulletinDao bulletinDao;

    private BulletinActionDao bulletinActionDao;

    private BulletinReadDao bulletinReadDao;

    private BulletinCurActorDao bulletinCurActorDao;

    private TicketTemplate ticketTemplate;

    private AttachedFileItsmProxy attachedFileItsmProxy;

    @Override
    public Ticket newTicket() {
        // Every bulletin created or updated through the ticket callbacks starts out as a
        // BulletinBean made here.
        return new BulletinBean();
    }

    @Override
    public void createTicket(Ticket ticket) {
        Bulletin bulletin = (Bulletin) newTicket();
        try {
            // copyProperties copies readable properties of ticket onto the new bean by matching
            // names; the bean, not the passed ticket, is what gets stored.
            PropertyUtils.copyProperties(bulletin, ticket);
        } catch (Exception e) {
            e.printStackTrace();
        }

        createBulletin(bulletin);
    }

    @Override
    public void updateTicket(Ticket ticket) {
        Bulletin bulletin = (Bulletin) newTicket();
        try {
            PropertyUtils.copyProperties(bulletin, ticket);
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateBulletin(bulletin);
    }

    public TicketTemplate getTicketTemplate() {
        return ticketTemplate;
    }

    public void setTicketTemplate(TicketTemplate ticketTemplate) {
        this.ticketTemplate = ticketTemplate;
    }

    public BulletinActionDao getBulletinActionDao() {
        return bulletinActionDao;
    }

    public void setBulletinActionDao(BulletinActionDao bulletinActionDao) {
        this.bulletinActionDao = bulletinActionDao;
    }

    public BulletinCurActorDao getBulletinCurActorDao() {
        return bulletinCurActorDao;
    }

    public void setBulletinCurActorDao(BulletinCurActorDao bulletinCurActorDao) {
        this.bulletinCurActorDao = bulletinCurActorDao;
    }

    public BulletinDao getBulletinDao() {
        return bulletinDao;
    }

    public void setBulletinDao(BulletinDao bulletinDao) {
        this.bulletinDao = bulletinDao;
    }

    public BulletinReadDao getBulletinReadDao() {
        return bulletinReadDao;
    }

    public void setBulletinReadDao(BulletinReadDao bulletinReadDao) {
        this.bulletinReadDao = bulletinReadDao;
    }

    /**
     * The DAO assigns a UUID when the id is empty and sets it on this same object, so the caller
     * holds the new id afterwards.
     */
    public void createBulletin(Bulletin bulletin) {
        bulletinDao.createBulletin(bulletin);
    }

	public void deleteBulletin(String id) {
    	// Rejects a null or empty id before anything is loaded or deleted.
    	if(StringUtils.isEmpty(id)){
    		throw new RuntimeException("删除公告工单错误,工单id为空!");
    	}
		try {
			// The order matters: the process instance is removed first, then the bulletin row,
			// then its files. Any exception, including a missing bulletin, skips the later steps
			// and is passed on to the caller.
			Bulletin bulletin = this.bulletinDao.loadBulletin(id);
	    	ticketTemplate.deleteProcessInstancePhysically(bulletin.getProcessId(), bulletin);
    		this.bulletinDao.deleteBulletin(id);
			this.attachedFileItsmProxy.deleteFile(null, id, null);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("删除公告工单错误!", e);
		}
    }

    public List getCurActors(String ticketId) {
        // Throws ApplicationInformUncheckedException before the process is queried if no bulletin
        // has this id.
        Bulletin bul = loadBulletin(ticketId);
        // Actors come from the live workflow process of the bulletin, not from the current-actor
        // table, and the list built here is not saved.
        List<UserBean> actors = ticketTemplate.getProcessActors(bul
                .getProcessId());
        List<BulletinCurActor> curActors = new ArrayList(actors.size());
        int n = actors.size();
        // Each actor becomes a BulletinCurActorBean holding its id, name and the bulletin id; for
        // example, two process actors give two beans in the same order.
        for (int i = 0; i < n; i++) {
            BulletinCurActor ica = new BulletinCurActorBean();
            ica.setActorId(actors.get(i).getId());
            ica.setActorName(actors.get(i).getName());
            ica.setBulletinId(ticketId);
            curActors.add(ica);
        }
        return curActors;
    }

    // 查询用户组为策略的任务列表
    public List getPooledTaskList(String userId, String ticketType) {
        return ticketTemplate.findPooledTasks(userId, ticketType);
    }

    // 查询自己的任务列表
    public List getTaskList(String userId) {
        // getTicketType() supplies bulletin, so only this user's bulletin tasks are requested.
        return ticketTemplate.findTasks(userId, getTicketType());
    }

    // 获取公告信息
    public Bulletin loadBulletin(String id) {
        Bulletin bul = bulletinDao.loadBulletin(id);
        // A missing row becomes an ApplicationInformUncheckedException with the localized text for
        // itil.ticket.exception.noTaskInstanceExists, so this method never returns null.
        if (bul == null)
            throw new ApplicationInformUncheckedException(AppContextMgr
                    .getText("itil.ticket.exception.noTaskInstanceExists"));

        return bul;
    }

    // 获取公告处理记录
    public List loadAction(String bulletinId) {
        return bulletinActionDao.selectBulletinAction(bulletinId);
    }

    public List searchBulletin(Bulletin bulletin, PageInfoWrapper page) {
        return bulletinDao.selectBulletin(bulletin, page);
    }

    public List searchMyBulletins(Map map, PageInfoWrapper page) {
        return bulletinDao.queryMyBulletins(map, page);
    }

    // 修改公告
    public void updateBulletin(Bulletin bulletin) {
        bulletinDao.updateBulletin(bulletin);
    }

    public String getTicketType() {
        return "bulletin";
    }

    // 获取公告对象
    public Ticket loadTicket(String ticketId) {
        return loadBulletin(ticketId);
    }

    public void createBulletinRead(BulletinRead bulletinRead) {
        bulletinReadDao.createBulletinRead(bulletinRead);
    }

    /**
     * 查询用户需阅读的公告
     */
    public List<Bulletin> selectBulletinByUser(String userId) {
        // Default look-back of 30 days, replaced by the configured itil.bulletin.availableDay when
        // that text exists; a value that is not a number makes parseInt throw
        // NumberFormatException.
        int day = 30;
        if (AppContextMgr.isTextExist(KEY_AVAILABLE_DAY)) {
            day = Integer.parseInt(AppContextMgr.getText(KEY_AVAILABLE_DAY));
        }
        // The window runs from now minus day days up to now, going to the DAO as availableTime and
        // invalidationTime; for example, with day 30 at noon on day 31 of the year, startTime is
        // noon on day 1.
        Calendar calendar = Calendar.getInstance();
        Date endTime = calendar.getTime();
        calendar.add(Calendar.DAY_OF_YEAR, -day);
        Date startTime = calendar.getTime();
        return bulletinDao.searchBulletin(userId, startTime, endTime);
    }

    public void deleteBulletinRead(int day) {
        Calendar endTime = Calendar.getInstance();
        // Deletes the records older than day days, those of bulletins no longer readable: with
        // day 7, the records of the past week are kept.
        endTime.add(Calendar.DATE, -day);
        // new Date(0) is the epoch, so the lower bound takes in every older record.
        bulletinReadDao.deleteBulletinRead(new Date(0), endTime.getTime());
    }

	public Task getTaskOfBulletin(String userId, String bulletinId) {
		Map extVar = new HashMap();
		// The extra variables narrow the task search to this bulletin's ticket.
		extVar.put("ticketId", bulletinId);
		extVar.put("ticketType", "bulletin");
		List l = ticketTemplate.findTasks(userId, extVar);
		// With no match the result is null; when several tasks match, only the first one in the
		// returned order is given back.
		if (l.size() == 0)
			return null;
		return (Task) l.get(0);
	}

	public String[] getProcessStatus() {
		return ticketTemplate.getProcessAvailableStatus("bulletin");
	}

	/**
	 * 标记公告为已阅读
	 */
	public void createBulletinAlreadyRead(String bulletinId, String userId) {
		// Both ids must be non-empty; the read time is the current time, and the DAO generates the
		// record id.
		if (StringUtils.isEmpty(bulletinId) || StringUtils.isEmpty(userId))
			throw new RuntimeException("创建公告阅读记录失败!");
		BulletinRead bulletinRead = new BulletinReadBean();
		bulletinRead.setReadTime(new Date());
		bulletinRead.setBulletinId(bulletinId);
		bulletinRead.setUserID(userId);
		createBulletinRead(bulletinRead);
	}

    @Override
    public void pullTask(String taskId, String userId) {
        // The task is loaded before its actor changes so that its ticket id is at hand; the one
        // user is then passed to updateTicketCurActors as a one-element list.
        Task task = ticketTemplate.loadTask(taskId);
        ticketTemplate.updateTaskActor(taskId, userId, true);
        List<UserBean> list = new ArrayList<UserBean>();
        list.add(UserServiceProvider.getInstance().getUserFacade().getUserById(
                userId));
        updateTicketCurActors(task.getTicketId(), list);
    }

	public void setTop(String id) {
		bulletinDao.setTop(id);
	}

	public List getBulletinList(PageInfoWrapper page) {
		List list = bulletinDao.getBulletinList(page);
		// Each listed bulletin is reloaded by id to copy processId and content onto the listed
		// object, which costs one extra query per row: a page of 20 makes 21 queries in all.
		for(int i = 0 ; i < list.size(); i++){
			Bulletin bulletin_released = (Bulletin)list.get(i);
			Bulletin bulletin = bulletinDao.loadBulletin(bulletin_released.getId());
			bulletin_released.setProcessId(bulletin.getProcessId());
			bulletin_released.setContent(bulletin.getContent());
		}
		return list;
	}

	public void unsetTop(String id) {
		bulletinDao.unsetTop(id);
	}

	public void setAttachedFileItsmProxy(
			AttachedFileItsmProxy attachedFileItsmProxy) {
		this.attachedFileItsmProxy = attachedFileItsmProxy;
	}

}
