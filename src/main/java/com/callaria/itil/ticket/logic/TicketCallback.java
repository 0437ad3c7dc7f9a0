package com.callaria.itil.ticket.logic;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.bean.TicketContext;

import java.util.List;

/**
 * 工单信息交互回调类
 */
public interface TicketCallback extends TicketConstants{

	/**
	 * 创建一个新工单对象
	 */
	public Ticket newTicket();

	/**
	 * 获得工单类型
	 */
	public String getTicketType();

	/**
	 * 从持久系统中读取指定的工单对象
	 * @param id  ticketId值
	 */
	public Ticket loadTicket(String id);

	/**
	 * 后台任务处理需要创建工单对象时调用
	 * @param ticket
	 */
	public void createTicket(Ticket ticket);

	/**
	 * 后台处理保存工单对象时调用
	 * @param ticket
	 */
	public void updateTicket(Ticket ticket);
	
	/**
	 * 更新工单的当前处理人列表
	 * @param ticketId	工单Id
	 * @param actors	当前办理人列表
	 */
	public void updateTicketCurActors(String ticketId, List<UserBean> actors);

	/**
	 * 工单对象加载后调用，可以用来实现向流程上下文中加入变量<br>
	 * @param ticketContext 工单上下文对象
	 * @param ticket 工单对象
	 */
	public void afterLoadTicket(TicketContext ticketContext,Ticket ticket);

	/**
	 * 保存工单上下文前调用,可以用来拉取非工单相关的其他信息
	 * @param ticketContext
	 * @param ticket
	 */
	public void beforeSaveTicketContext(TicketContext ticketContext, Ticket ticket);
	
	/**
	 * 根据工单任务Id将其拉入用户参与的任务
	 * @param taskId
	 * @param userId
	 */
	public void pullTask(String taskId, String userId);
	
	/**
	 * 加载用户参与此工单执行过的操作
	 * @param ticketId
	 */
	public List loadAction(String ticketId);
	
	/**
	 * 判断指定工单是否需要工单服务对其处理
	 * @param ticket
	 */
	public boolean needTicketProcess(Ticket ticket);
}
