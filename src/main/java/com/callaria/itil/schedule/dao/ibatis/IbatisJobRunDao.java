/*
 * Persists job runs, their run actions and their data dimension runs through iBATIS mapped
 * statements named by NAME_SPACE plus a statement id. Inserts assign a UUID when the id is empty,
 * setting it on the passed object before the insert. Several methods reject an empty id with a
 * RuntimeException before any statement runs, while loadJobRun and selectAction pass theirs
 * through unchecked. The two paged queries fall back to one very large page when no page is given.
 */
package com.callaria.itil.schedule.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.callaria.component.pagination.ibatis.PagedSqlMapClientDaoSupport;
import com.callaria.itil.schedule.bean.JobAction;
import com.callaria.itil.schedule.bean.JobDataDimRun;
import com.callaria.itil.schedule.bean.JobRun;
import com.callaria.itil.schedule.bean.JobRunAction;
import com.callaria.itil.schedule.bean.impl.JobDataDimRunBean;
import com.callaria.itil.schedule.dao.JobRunDao;
import com.callaria.itil.ticket.logic.support.joinwork.EngineFactory;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class IbatisJobRunDao extends PagedSqlMapClientDaoSupport implements
		JobRunDao {

	/**
	 * Prefix for every statement id used below, keeping this class inside the schedule.jobRun
	 * namespace.
	 */
	public static final String NAME_SPACE = "schedule.jobRun.";

	@Override
	public void insertJobRun(JobRun jobRun) {
		if (StringUtils.isEmpty(jobRun.getId())){
			jobRun.setId(UUID.getUUID());
		}
		getSqlMapClientTemplate().insert(NAME_SPACE + "insertJobRun", jobRun);
	}

	@Override
	public void updateJobRun(JobRun jobRun) {
		if (StringUtils.isEmpty(jobRun.getId())){
			throw new RuntimeException("更新jobRun出错,id为空:");
		}
		getSqlMapClientTemplate().update(NAME_SPACE + "updateJobRun", jobRun);
	}

	@Override
	public void deleteJobRun(String jobRunId) {
		if (StringUtils.isEmpty(jobRunId)){
			throw new RuntimeException("删除jobRun出错,输入jobRunId为空:");
		}
		getSqlMapClientTemplate().delete(NAME_SPACE + "deleteJobRun", jobRunId);

	}

	@Override
	public JobRun loadJobRun(String jobRunId) {
		return (JobRun) getSqlMapClientTemplate().queryForObject(NAME_SPACE + "loadJobRun", jobRunId);
	}

	@Override
	public List searchJobRun(Map map, PageInfoWrapper page){
		// With no page, a fresh wrapper sized just below Integer.MAX_VALUE lets every matching row
		// fit in one page.
		if(page==null){
			page=new PageInfoWrapper();
			page.setPageSize(Integer.MAX_VALUE-100);
		}
		// Unlike selectJobRun, no domain is added here; the map goes to the statement exactly as
		// given, null included.
		List<JobRun> data = (PagedList) getPagedSqlMapClientTemplate().queryForPaginatedList(NAME_SPACE + "queryJobRun", map,
				page.getPageSize());
		return data;
	}
	
	@Override
	public List<JobRun> selectJobRun(JobRun jobRun, PageInfoWrapper page) {
		if (page == null) {
			page = new PageInfoWrapper();
			page.setPageSize(Integer.MAX_VALUE - 100);
		}
		// Sets the domain on the caller's jobRun itself, overwriting any domain it held, so jobRun
		// must be non-null.
		jobRun.setDomain(EngineFactory.getEngineDomain());
		List<JobRun> data = (PagedList) getPagedSqlMapClientTemplate().queryForPaginatedList(NAME_SPACE + "selectJobRun", jobRun,
				 page.getPageSize());
		return data;
	}

	@Override
	public void insertAction(JobRunAction jobRunAction) {
		if (StringUtils.isEmpty(jobRunAction.getId())){
			jobRunAction.setId(UUID.getUUID());
		}
		getSqlMapClientTemplate().insert(NAME_SPACE + "insertAction", jobRunAction);
	}

	@Override
	public void deleteAction(String jobRunId) {
		if (StringUtils.isEmpty(jobRunId)){
			throw new RuntimeException("删除jobRunAction出错,输入jobRunId为空:");
		}
		getSqlMapClientTemplate().delete(NAME_SPACE + "deleteAction", jobRunId);
	}

	@Override
	public List<JobAction> selectAction(String jobRunId) {
		// Reads run actions by run id, with no empty-id check, and returns them typed as
		// JobAction.
		return getSqlMapClientTemplate().queryForList(NAME_SPACE + "selectAction", jobRunId);
	}

	@Override
	public void insertDimRun(JobDataDimRun dimRun) {
		// An empty id is replaced by a UUID set through JobDataDimRunBean, so the passed object
		// must be of that class.
		if(StringUtils.isEmpty(dimRun.getId())){
			((JobDataDimRunBean)dimRun).setId(UUID.getUUID());
		}
		getSqlMapClientTemplate().insert(NAME_SPACE + "insertDimRun", dimRun);
	}
	
	@Override
	public List<JobDataDimRun> selectDimRun(String jobRunId) {
		if(StringUtils.isEmpty(jobRunId)){
			throw new RuntimeException("查询JobDataDimRun出错，输入jobRunId为空:");
		}
		return getSqlMapClientTemplate().queryForList(NAME_SPACE + "selectDimRun", jobRunId);
	}
	
	@Override
	public void updateDimRun(JobDataDimRun dimRun) {
		if (StringUtils.isEmpty(dimRun.getId())){
			throw new RuntimeException("更新dimRun出错,id为空:");
		}
		getSqlMapClientTemplate().update(NAME_SPACE + "updateDimRun", dimRun);
	}

	@Override
	public JobDataDimRun loadDimRun(String dimRunId) {
		if (StringUtils.isEmpty(dimRunId)){
			throw new RuntimeException("加载dimRun出错,dimRunId为空：");
		}
		return (JobDataDimRun) getSqlMapClientTemplate().queryForObject(NAME_SPACE + "loadDimRun", dimRunId);
	}

	@Override
	public void deleteDimRunByJobRunId(String jobRunId) {
		// As in the other id guards, null and "" both fail here, before any statement is run.
		if(StringUtils.isEmpty(jobRunId)){
			throw new RuntimeException("删除作业执行实例出错,jobRunId为空：");
		}
		getSqlMapClientTemplate().delete(NAME_SPACE + "deleteDimRunByJobRunId",jobRunId);
	}
}
