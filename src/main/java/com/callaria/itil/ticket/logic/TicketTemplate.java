package com.callaria.itil.ticket.logic;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.view.uicontrol.UIMap;

import java.util.List;
import java.util.Map;

/**
 * 工单信息交互模板类
 */
public interface TicketTemplate {
	
	/**
	 * 根据taskInstanceId 获得任务对象
	 */
	public Task loadTask(String taskInstanceId);
	
	/**
	 * 根据参数 userId 更新task 的actorId 属性
	 */
	public void updateTaskActor(String userId, String taskId, boolean asManager);
	
	/**
	 * 根据参数 userId 获得该用户的 taskInstance 列表
	 */
	public List findTasks(String userId);
	
	/**
	 * 根据参数 userId,ticketType 获得该用户的 taskInstance 列表
	 */
	public List findTasks(String userId, String ticketType);
	
	/**
	 * 根据参数userId 获得 该用户的taskinstance 列表的数目
	 */
	public int countTasks(String userId, String ticketType);
	
	/**
	 * 根据参数 userId,查询条件 conditions 的 查询 taskInstance 列表
	 */
	public List findTasks(String userId, Map conditions);
	
	/**
	 * 根据参数 userId,ticketType 查询 pooledTaskInstance 列表
	 */
	public List findPooledTasks(String userId, String ticketType);
	
	/**
	 * 查询用户曾参与的工单
	 * @param userId
	 * @param ticketType
	 */
	public List findParticipatedTasks(String userId, String ticketType);
	
	/**
	 * 查询用户曾参与的工单
	 * @param userId
	 * @param conditions
	 */
	public List findParticipatedTasks(String userId, Map conditions);
	
	/**
	 * 根据参数 userId,ticketType 获得 pooledTaskInstance 列表的数目
	 */
	public int countPooledTasks(String userId, String ticketType);
	
	/**
	 * 根据参数 userId ,查询条件conditions 查询 pooldTaskInstance 列表
	 */
	public List findPooledTasks(String userId, Map conditions);
	
	/**
	 * 工单逻辑删除
	 * @param ticket
	 */
	public void deleteProcessInstanceLogically(String processInstanceId,Ticket ticket);
	
	/**
	 * 工单物理删除(即删除流程实例)
	 */
	public void deleteProcessInstancePhysically(String processInstanceId,Ticket ticket);
	
	/**
	 * 根据参数流程ID 恢复流程实例
	 */
	public void resumeProcessInstance(String processId, Ticket ticket);
	
	/**
	 * 根据参数流程ID 挂起流程实例
	 */
	public void suspendProcessInstance(String processId,Ticket ticket);
	
	/**
	 * 获得合适的流程状态值 
	 * @param processName
	 */
	public String[] getProcessAvailableStatus(String processName);
	
	/**
	 * 获得指定流程实例中指定变量的值
	 * @param procId
	 * @param varName
	 */
	public Object getProcessVariable(String procId,String varName);

	/**
	 * 设置指定流程实例中指定变量的值
	 * @param procId
	 * @param varName
	 * @param value
	 */
	public void setProcessVariable(String procId, String varName, Object value);

	/**
	 * 获得指定流程第一个任务节点后可以使用的迁移名称
	 * @param processName
	 * @param userId
	 */
	public List<UIMap> getProcessStartTransitions(String processName, String userId);

	/**
	 * 获得指定流程的所有办理人列表
	 * @param processName
	 */
	public List<UserBean> getProcessActors(String processName);
}
