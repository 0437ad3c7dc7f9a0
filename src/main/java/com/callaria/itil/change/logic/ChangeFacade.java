package com.callaria.itil.change.logic;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.itil.change.bean.ChangeAssociate;
import com.callaria.itil.change.bean.ChangeCabMember;
import com.callaria.itil.change.bean.ChangeConstant;
import com.callaria.itil.change.bean.ChangeRelease;
import com.callaria.itil.change.bean.ChangeRfc;
import com.callaria.itil.ticket.logic.TicketCallback;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 变更管理接口
 */
public interface ChangeFacade extends TicketCallback, ChangeConstant {

	/**
	 * 创建申请
	 * 
	 * @param rfc
	 */
	public void createRfc(ChangeRfc rfc);
	
	/**
	 * 创建申请
	 * 
	 * @param rfc
	 */
	public void createRfc(ChangeRfc rfc, ChangeRelease release);
	
	/**
	 * 修改申请
	 * 
	 * @param rfc
	 */
	public void updateRfc(ChangeRfc rfc, ChangeRelease release);
	
	/**
	 * 更新CAB（执行处理时）
	 */
	public void updateCab(ChangeCabMember change);
	
	/**
	 * 加载申请信息
	 * 
	 * @param chgId
	 */
	public ChangeRfc loadRfc(String chgId);
	
	/**
	 * 根据变更id加载变更发布信息
	 * 
	 * @param chgId
	 */
	public ChangeRelease loadReleaseByRfc(String chgId);
	
	/**
	 * 根据变更发布器id加载变更发布信息
	 * 
	 * @param rmId
	 */
	public ChangeRelease loadRelease(String rmId);
	
	
	/**
	 * 加载动作对象列表
	 * 
	 * @param chgId
	 */
	public List loadAction(String chgId, String stage);

	/**
	 * 查询变更申请
	 * 
	 * @param conditionsMap
	 * @param pageInfoWrapper
	 */
	public List searchRfc(Map conditionsMap, PageInfoWrapper pageInfoWrapper);
	
	/**
	 * Loads CAB members of one change a page at a time, starting at offset and returning at most
	 * limit entries.
	 */
	public List loadRfcCabMember(String chgId, int offset, int limit);

	/**
	 * 根据ticketId删除变更申请
	 * 
	 * @param ticketId
	 */
	void deleteRfc(String ticketId);

	/**
	 * 获取指派或者池任务的当前处理人
	 * 
	 * @param ticketId
	 * @param stage
	 */
	List getCurActors(String ticketId, String stage);

	/**
	 * 根据ticketId 与stage 取得Task 信息
	 * 
	 * @param ticketId
	 * @param stage
	 */
	List getTaskList(String ticketId, String stage);

	/**
	 * Pooled tasks for the ticket at the given stage; getTaskList covers the other tasks, and
	 * getCurActors gives the current handlers of assigned or pooled tasks.
	 */
	List getPooledTaskList(String ticketId, String stage);

	/**
	 * 取得允许的状态转换列表
	 * 
	 * @param ticketId
	 */
	String[] getAvailabelStatus(String ticketId);

	/**
	 * Loads associations that match the fields set on the given ChangeAssociate.
	 */
	List loadAssociate(ChangeAssociate associate);
	
	/**
	 * 获取指定时间范围内的变更单据趋势数据
	 * 
	 * @param fromDate 开始时间
	 * @param endDate 结束时间
	 */
	List getTicketTrendList(Date fromDate, Date endDate);

	/**
	 * One-argument overload; the two-argument loadAction narrows actions by stage as well as
	 * change id.
	 */
	List loadAction(String id);

}
