/*
 * Implements WorkPlanDao by passing each call to Spring's SqlMapClientTemplate under a statement
 * id in the workplan namespace. A single value goes directly as the parameter. Several values are
 * packed into a HashMap, and the mapped SQL reads them by these key names.
 */
package com.callaria.coss.workplan.dao.ibatis;

import com.callaria.coss.workplan.bean.WorkPlan;
import com.callaria.coss.workplan.dao.WorkPlanDao;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * 工作安排dao的ibatis方式的实现。
 *
 */
public class IbatisWorkPlanDao extends SqlMapClientDaoSupport implements WorkPlanDao {
	
	public void deleteWorkPlan(String id) {
		this.getSqlMapClientTemplate().delete("workplan.deleteWorkPlan",id);
	}

	public void insertWorkPlan(WorkPlan plan) {
		this.getSqlMapClientTemplate().insert("workplan.insertWorkPlan",plan);
	}

	public void updateWorkPlan(WorkPlan plan) {
		this.getSqlMapClientTemplate().update("workplan.updateWorkPlan",plan);
	}

	public WorkPlan loadWorkPlanById(String id) {
		// queryForObject yields null when no row matches, and that null is returned to the caller.
		Object obj = this.getSqlMapClientTemplate().queryForObject("workplan.loadWorkPlanById",id);
		if(obj != null)
			return (WorkPlan)obj;
		return null;
	}

	public List<WorkPlan> getWorkPlans(WorkPlan plan,Date bDate,Date eDate) {
		Map<String,Object> map = new HashMap<String,Object>();
		// Only the userId of plan is read, so plan must not be null, and its other fields don't
		// narrow the query.
		map.put("userId", plan.getUserId());
		map.put("bDate", bDate);
		map.put("eDate", eDate);
		List list = this.getSqlMapClientTemplate().queryForList("workplan.getWorkPlans",map);
		if(list != null)
			return (List<WorkPlan>)list;
		return null;
	}

	public List<WorkPlan> selectWorkPlanByFlag(int flag) {
		List list = this.getSqlMapClientTemplate().queryForList("workplan.selectWorkPlanByFlag", flag);
		if(list != null)
			return list;
		return null;
	}

	public void updateWorkPlanStatus(String id, int flag) {
		Map<String,Object> param = new HashMap<String,Object>();
		param.put("id", id);
		param.put("flag", new Integer(flag));
		this.getSqlMapClientTemplate().update("workplan.updateWorkPlanStatus", param);
	}

	public List<WorkPlan> getWorkPlansByDate(String userId, Date curDate) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userId", userId);
		// The key is curDay, not curDate, so the mapped statement must refer to curDay.
		param.put("curDay", curDate);
		List list = this.getSqlMapClientTemplate().queryForList("workplan.getWorkPlansByDate", param);
		if(list != null)
			return list;
		return null;
	}
}
