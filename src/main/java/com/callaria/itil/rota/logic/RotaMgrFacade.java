package com.callaria.itil.rota.logic;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.rota.bean.Rota;
import com.callaria.itil.rota.bean.RotaDuty;
import com.callaria.itil.rota.bean.RotaMapping;
import com.callaria.itil.rota.bean.RotaTime;
import com.callaria.itil.rota.bean.RotaTimePeriods;

import java.util.Date;
import java.util.List;

/**
 * 轮班安排操作接口类
 */
public interface RotaMgrFacade extends Constants {
	/**
	 *添加一条轮班安排
	 * @param rota 轮班安排内容
	 * @return 
	 */
	public int insertRota(Rota rota);
	
	/**
	 *添加多条轮班安排
	 * @param rotaList 轮班安排列表
	 * @return 
	 */
	public int insertRotas(List<Rota> rotaList);
	
	/**
	 *根据条件获得轮班安排
	 * @param rotaList 轮班安排列表
	 * @return 
	 */
	public List<Rota> insertMonthRota(List<Rota> rotaList);
	
	/**
	 *根据id获得轮班安排
	 * @param id 轮班安排id
	 * @return 
	 */
	public Rota getRota(String id);
	
	/**
	 *根据条件获得某一月的轮班安排
	 * @param condition 轮班安排条件
	 * @param nowYear 当前年份
	 * @param nowmonth 当前月份
	 * @return 
	 */
	public List<Rota> getMonthRotas(Rota condition,int nowYear,int nowmonth);
	
	/**
	 *根据条件获得某时间段内的轮班安排
	 * @param condtion 轮班安排条件
	 * @param startDate 轮班开始时间
	 * @param endDate 轮班结束时间
	 * @return 
	 */
	public List<Rota> getRotas(Rota condtion, Date startDate, Date endDate);
	
	/**
	 * 根据条件获得相交时间段内的轮班安排
	 * @param condtion
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public List<Rota> getRotasByStartDate(Rota condtion, Date startDate, Date endDate);
	
	/**
	 * 根据时间和条件更新
	 * @param rota
	 * @param rotatime
	 */
	public void updateRotaWatcher(Rota rota, String rotatime);
	
	/**
	 * 根据时间和条件更新
	 * @param con
	 * @param rotatime
	 */
	public void updateRotaWatcher(RotaDuty con, String rotatime);
	
	/**
	 * 获得最近的轮班开始时间
	 * @param currentTime 当前时间
	 * @return 对应时间的轮班开始时间
	 */
	public Date getNextRotaStartTime(Rota currentTime);
	
	/**获取上一个轮换时间
	 * @param nowDate
	 * @return
	 */
	public String getLastRotaTime(Rota nowDate);
	
	/**获取当前值班信息
	 * @param curDate
	 * @return
	 */
	public String getNowDingRataLastTime(Rota curDate);
	
	/**根据id获得对应的轮班时间段
	 * @param id
	 * @return
	 */
	public RotaTime getRotaTime(String id);
	
	/**获得所有的轮班时间段
	 * @return
	 */
	public List<RotaTime> getAllRotaTimes();

	/**添加轮班时间段
	 * @param rotaTime
	 * @return
	 */
	public int insertRotaTime(RotaTime rotaTime);
	
	/**修改轮班时间段
	 * @param rotaTime
	 */
	public void updatetRotaTime(RotaTime rotaTime);
	
	/**删除轮班时间段
	 * @param ro
	 */
	public void deleteRotaTime(RotaTime ro);
	
	/**根据id获得对应的值班责任人
	 * @param id
	 * @return
	 */
	public RotaDuty getRotaDuty(String id);
	
	/**
	 * 获取所有的责任人
	 * @param rota
	 * @return
	 */
	public List<RotaDuty> getAllRotaDuties(Rota rota);
	
	/**
	 * Lists the duty holders configured for one module.
	 */
	public List<RotaDuty> getAllRotaDuties(String module);
	
	/**
	 * 添加值班配置
	 * @param dutys
	 * @return
	 */
	public int insertRotaDutys(List<RotaDuty> dutys);
	
	/**
	 * Inserts a single duty holder; insertRotaDutys takes a list.
	 */
	public int insertRotaDuty(RotaDuty rd);
	/**修改值班责任人
	 * @param rd
	 */
	public void updatetRotaDuty(RotaDuty rd);
	
	/**删除值班责任人
	 * @param rd
	 */
	public void deleteRotaDuty(RotaDuty rd);
	
	/**
	 * 删除轮班安排
	 * @param cond
	 * @param nowYear
	 * @param nowmonth
	 * @param rotaMaxTime 每一条轮班能够安排的天数
	 */
	public void deleteRotas(Rota cond, int nowYear,int nowmonth,int rotaMaxTime);
	
	/**
	 * lookupType is one of the LOOKUP_* constants and decides which users count as on duty.
	 */
	public List<UserBean> getRotaWatcher(Rota rota,int lookupType);
	
	/**
	 * minSpan and maxSpan bound the day range checked within the month.
	 */
	public boolean checkMonthRotas(Rota cond, int nowYear,int nowmonth,int minSpan,int maxSpan);
	
	public void deleteRotaById(String rotaId);

	/**
	 * Returns the stored mapping, which links a module and business type to a rota category.
	 */
	public RotaMapping insertRotaMapping(RotaMapping rotaMapping);
	public void deleteRotaMapping(RotaMapping rotaMapping);
	public RotaMapping selectRotaMapping(RotaMapping cond);

	/**
	 * Rotas matching cond that cover the given moment, as opposed to the range overloads.
	 */
	public List<Rota> getRotas(Rota cond, Date date);

	public RotaTimePeriods getTimePeriodsById(String timeId);


}
