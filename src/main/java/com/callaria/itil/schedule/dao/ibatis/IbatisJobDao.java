/*
 * Stores and reads jobs, their actions and their data dimension definitions through iBATIS mapped
 * statements, each named by NAME_SPACE plus a statement id. Inserts give an entity a UUID only
 * when its id is empty, writing it onto the caller's object before the insert. Paged queries add
 * the current engine domain to their parameters and pass only the page size to the paged template.
 */
package com.callaria.itil.schedule.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.callaria.component.pagination.ibatis.PagedSqlMapClientDaoSupport;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.common.spring.dao.ForeignKeyViolationException;
import com.callaria.itil.schedule.bean.Job;
import com.callaria.itil.schedule.bean.JobAction;
import com.callaria.itil.schedule.bean.JobDataDim;
import com.callaria.itil.schedule.bean.impl.JobDataDimBean;
import com.callaria.itil.schedule.dao.JobDao;
import com.callaria.itil.ticket.logic.support.joinwork.EngineFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class IbatisJobDao extends PagedSqlMapClientDaoSupport implements
		JobDao {

	/**
	 * Prefix joined to each statement id, so every call in this class resolves inside the
	 * schedule.job namespace of the SQL map.
	 */
	public static final String NAME_SPACE = "schedule.job.";
	
	@Override
	public void insertJob(Job job) {
		// StringUtils.isEmpty treats both null and "" as missing, so a blank id is replaced too,
		// while an id the caller already set is kept.
		if (StringUtils.isEmpty(job.getId())){
			job.setId(UUID.getUUID());
		}
		getSqlMapClientTemplate().insert(NAME_SPACE + "insert", job);
	}

	@Override
	public void updateJob(Job job) {
		getSqlMapClientTemplate().update(NAME_SPACE + "update", job);
	}

	public void updateJobLastScheduledTime(String jobId, Date lastScheduledTime) {
		if (StringUtils.isEmpty(jobId)) {
			throw new ApplicationInformUncheckedException("作业ID不能为空!");
		}
		// When lastScheduledTime is null the key is left out, so the statement receives a map
		// without it rather than one holding a null value.
		Map map = new HashMap();
		map.put("jobId", jobId);
		if (lastScheduledTime != null) {
			map.put("lastScheduledTime", lastScheduledTime);
		}
		getSqlMapClientTemplate().update(NAME_SPACE + "updateLastScheduledTime", map);
	}
	
	@Override
	public void deleteJob(String jobId) {
		if (StringUtils.isEmpty(jobId)) {
			throw new IllegalArgumentException("jobId 不能为空!");
		}
		try {
			getSqlMapClientTemplate().delete(NAME_SPACE + "delete", jobId);
		} catch (ForeignKeyViolationException e) {
			throw new RuntimeException("该记录已经被引用,不允许删除!",e);
		}
	}

	@Override
	public Job loadJob(String jobId) {
		if (StringUtils.isEmpty(jobId)) {
			throw new IllegalArgumentException("jobId 不能为空!");
		}
		return (Job) getSqlMapClientTemplate().queryForObject(NAME_SPACE + "load", jobId);
	}

	@Override
	public List<Job> selectJob(Job condition, PageInfoWrapper page) {
		// Without a page the shared no-paging default is used; only its page size reaches the
		// query.
		if (page == null){
			page = PageInfoWrapper.DEF_NONE_PAGED;
		}
		Map map = new HashMap();
		map.put("job", condition);
		// Condition and engine domain travel together in one map, keyed job and domain, so the
		// statement can read both.
		map.put("domain", EngineFactory.getEngineDomain());
		List<Job> data = (PagedList) getPagedSqlMapClientTemplate().queryForPaginatedList(NAME_SPACE + "select", map,
				page.getPageSize());
		return data;
	}


	@Override
	public List<Job> searchJob(Map map, PageInfoWrapper page) {
			if (page == null){
				page = PageInfoWrapper.DEF_NONE_PAGED;
			}
			if (map == null) {
				map = new HashMap();
			}
			// A given map is the caller's own object, so the domain entry stays in it after the
			// call; a null map is replaced by a new one first.
			map.put("domain", EngineFactory.getEngineDomain());
			List<Job> data = (PagedList) getPagedSqlMapClientTemplate().queryForPaginatedList(NAME_SPACE + "queryJob", map,
					page.getPageSize());
			return data;
	}
	
	@Override
	public List<Job> selectSchedulableJob() {
		List<Job> data = getSqlMapClientTemplate().queryForList(NAME_SPACE + "selectSchedulableJob", null);
		return data;
	}
	
	@Override
	public void insertAction(JobAction action) {
		if (StringUtils.isEmpty(action.getId())){
			action.setId(UUID.getUUID());
		}
		getSqlMapClientTemplate().insert(NAME_SPACE + "insertAction", action);
	}
	@Override
	public void deleteAction(String jobId) {
		getSqlMapClientTemplate().delete(NAME_SPACE + "deleteAction", jobId);
	}
	@Override
	public List<JobAction> selectAction(String jobId) {
		List<JobAction> data = getSqlMapClientTemplate().queryForList(NAME_SPACE + "selectAction", jobId);
		return data;
	}
	
	@Override
	public void insertDim(JobDataDim dim) {
		// Same empty-id rule as insertJob, with the new id set through JobDataDimBean.
		if (StringUtils.isEmpty(dim.getId())){
			((JobDataDimBean)dim).setId(UUID.getUUID());
		}
		getSqlMapClientTemplate().insert(NAME_SPACE + "insertDim", dim);		
	}

	@Override
	public void deleteDim(String dimId) {
		try{
			getSqlMapClientTemplate().delete(NAME_SPACE + "deleteDim", dimId);
		}catch(Exception e){
			// physical delete failed, fall back to a logical delete
			getSqlMapClientTemplate().update(NAME_SPACE + "logicDeleteDim", dimId);
		}
	}

	@Override
	public List<JobDataDim> selectDim(JobDataDim cond) {
		List<JobDataDim> data = getSqlMapClientTemplate().queryForList(NAME_SPACE + "selectDim", cond);
		return data;
	}

	@Override
	public void deleteDimByJobId(String jobId) {
		try {
			// Unlike deleteDim, there is no logical-delete fallback: a foreign-key violation fails
			// the call with a reworded message.
			getSqlMapClientTemplate().delete(NAME_SPACE + "deleteDimByJobId", jobId);
		} catch (ForeignKeyViolationException e) {
			throw new RuntimeException("该记录已经被引用,不允许删除!", e);
		}
		
	}

	@Override
	public JobDataDim loadDim(String id) {
		return (JobDataDim) getSqlMapClientTemplate().queryForObject(NAME_SPACE + "loadDim", id);
	}

	@Override
	public void updateDim(JobDataDim dim) {
		getSqlMapClientTemplate().update(NAME_SPACE + "updateDim", dim);
	}

}
