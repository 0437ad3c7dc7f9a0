package com.callaria.itil.bulletin.logic;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.itil.bulletin.bean.Bulletin;
import com.callaria.itil.bulletin.bean.BulletinRead;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.logic.TicketCallback;

import java.util.List;
import java.util.Map;

public interface BulletinFacade extends TicketCallback {
	/**
	 * Config key for how many days a bulletin stays readable; the implementation falls back to 30
	 * days when it is absent.
	 */
	public static final String KEY_AVAILABLE_DAY = "itil.bulletin.availableDay";
	
	/**
	 * 创建公告（用于工单运行创建工单）
	 * 
	 * @param bulletin
	 *            要创建的公告对象
	 */
	public void createBulletin(Bulletin bulletin);

	/**
	 * 删除公告
	 * 
	 * @param id
	 *            要删除公告的Id
	 */
	public void deleteBulletin(String id);

	/**
	 * 更新公告（用于工单运行更新公告）
	 * 
	 * @param bulletin
	 *            要更新的公告
	 */
	public void updateBulletin(Bulletin bulletin);

	/**
	 * 加载公告
	 * 
	 * @param id
	 *            需要加载的公告ID
	 * @return 要加载的公告对象
	 */
	public Bulletin loadBulletin(String id);

	/**
	 * 查询公告（用于工单管理）
	 * 
	 * @param bulletin
	 *            查询条件
	 * @return 查询出的公告对象列表
	 */
	public List searchBulletin(Bulletin bulletin, PageInfoWrapper page);

	/**
	 * 查询我的公告（用于工单管理）
	 * 
	 * @param map
	 *            查询条件
	 * @return 查询出的公告对象列表
	 */
	public List searchMyBulletins(Map map, PageInfoWrapper page);

	/**
	 * 加载公告处理
	 * 
	 * @param bulletinId
	 *            公告ID
	 * @return 公告处理列表
	 */
	public List loadAction(String bulletinId);

	/**
	 * 查询用户的任务列表
	 * 
	 * @param userId
	 *            用户ID
	 * @return 任务列表
	 */
	public List getTaskList(String userId);

	/**
	 * 查询用户为策略的任务列表
	 * 
	 * @param userId
	 *            用户ID
	 * @return 任务列表
	 */
	public List getPooledTaskList(String userId, String ticketType);

	/**
	 * 查询公告当前处理人
	 * 
	 * @param ticketId
	 *            公告ID
	 * @return 公告当前处理人列表
	 */
	public List getCurActors(String ticketId);

	/**
	 * 创建公告阅读记录（用于工单运行自动创建）
	 * 
	 * @param bulletinRead
	 */
	public void createBulletinRead(BulletinRead bulletinRead);

	/**
	 * 创建公告阅读记录（用于工单管理标记已阅）
	 * 
	 * @param bulletinId
	 * @param userId
	 */
	public void createBulletinAlreadyRead(String bulletinId, String userId);

	/**
	 * 查询用户需阅读的公告
	 * 
	 * @param userId
	 */
	public List<Bulletin> selectBulletinByUser(String userId);

	/**
	 * 删除超过公告可阅读期限的阅读记录
	 * 
	 * @param days
	 */
	public void deleteBulletinRead(int days);

	/**
	 * Returns the first task that matches the user and bulletin, or null when none is found.
	 */
	public Task getTaskOfBulletin(final String actorId, final String ticketId);

	/**
	 * Lists the statuses available in the bulletin process.
	 */
	public String[] getProcessStatus();

	/**
	 * 设置置顶
	 * 
	 * @param bulletinId
	 */
	public void setTop(String bulletinId);

	/**
	 * 获取公告列表
	 */
	public List getBulletinList(PageInfoWrapper page);

	/**
	 * 取消置顶
	 * 
	 * @param bulletinId
	 */
	public void unsetTop(String bulletinId);
	
}
