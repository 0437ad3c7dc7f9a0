package com.callaria.coss.portlets.ticketslist.logic;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.callaria.coss.portlets.ticketslist.vo.JobTask;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.coss.workflow.bean.PagingList;
import com.callaria.itil.schedule.bean.Job;
import com.callaria.itil.schedule.bean.impl.JobBean;
import com.callaria.itil.schedule.logic.JobFacade;
import com.callaria.itil.schedule.logic.JobRunFacade;
import com.callaria.itil.ticket.bean.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作业的任务数据提供者
 * 
 */
public class JobTaskProvider extends AbstractTaskProvider {
	/**
	 * 任务数据提供者标识
	 */
	public static final String CODE = "job";
	/**
	 * 作业定义模块标识
	 */
	public static final String MODULE_JOB_DEFINE = "job";
	/**
	 * 作业执行模块标识
	 */
	public static final String MODULE_JOB_EXECUTE = "jobRun";
	/**
	 * 作业门面
	 */
	private JobFacade jobFacade;
	/**
	 * 作业执行门面
	 */
	private JobRunFacade jobRunFacade;

	@Override
	public String getCode() {
		return CODE;
	}

	@Override
	public PagingList<Task> getAllTodoTasks(String moduleId, String querykey,
			PageInfoWrapper page) {
		// 以空用户标识复用我的待办查询
		return getMyTodoTasks(null, moduleId, querykey, page);
	}

	@Override
	public PagingList<Task> getMyTodoTasks(String userId, String moduleId,
			String queryKey, PageInfoWrapper page) {
		List<Task> taskList = null;
		// Any other module id leaves taskList null, which filterResult turns into an empty
		// PagingList.
		if (MODULE_JOB_DEFINE.equals(moduleId)) {
			taskList = jobFacade.getTaskList(userId);
		} else if (MODULE_JOB_EXECUTE.equals(moduleId)) {
			taskList = jobRunFacade.getTaskList(userId);
		}
		return filterResult(taskList, moduleId, queryKey, page);
	}

	@Override
	public PagingList<Task> getMyCreatedTasks(String userId, String moduleId,
			String key, PageInfoWrapper page) {
		// Only the job-definition module has created tasks; any other module gets an empty
		// PagingList.
		if (!MODULE_JOB_DEFINE.equals(moduleId)) {
			return new PagingList<Task>();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		// The created and participated searches differ only in this state code: 3 here, 4 for
		// participated tasks.
		map.put("state", "3");
		// A blank key puts null under extConditionSql.
		map.put("extConditionSql",generateQuerySql(key));
		List<Job> taskList = jobFacade.searchJob(map, page);
		return processQueryResult(taskList, page);
	}

	@Override
	public PagingList<Task> getMyParticipatedTasks(String userId, String moduleId,
			String key, PageInfoWrapper page) {
		if (!MODULE_JOB_DEFINE.equals(moduleId)) {
			return new PagingList<Task>();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("state", "4");
		map.put("extConditionSql",generateQuerySql(key));
		List<Job> taskList = jobFacade.searchJob(map, page);
		return processQueryResult(taskList, page);
	}

	/**
	 * Each Job is cast to JobBean for the JobTask wrapper, so another Job implementation throws
	 * ClassCastException; an empty or null result returns null.
	 */
	private PagingList<Task> processQueryResult(List<Job> processObjects,
			PageInfoWrapper page) {
		if (processObjects != null && !processObjects.isEmpty()) {
			List<Task> taskList = new ArrayList<Task>();
			for (Job po : processObjects) {
				taskList.add(new JobTask((JobBean) po));
			}
			PagingList<Task> list = new PagingList<Task>(taskList);
			list.setPageSize(page.getPageSize());
			list.setStartPage(page.getCurPage());
			if (processObjects instanceof PagedList) {
				PagedList pagedList = (PagedList) processObjects;
				list.setTotalPages(pagedList.getPagesCount());
				list.setTotalRecords(pagedList.getRecordsCount());
			} else {
				list.setTotalPages(getPageCount(page.getPageSize(), taskList.size()));
				list.setTotalRecords(taskList.size());
			}
			return list;
		} else {
			return null;
		}
	}
	/**
	 * Builds an SQL fragment " (...)" that tests the job's title, status and flowNo with LIKE
	 * against the key. When the user query on the key as a name returns any users, it also tests
	 * the job's process id against workflow run records tied to those users.
	 */
	private String generateQuerySql(String queryKey) {
		if (queryKey==null || queryKey.trim().length() == 0) {
			return null;
		} else {
			// 转义LIKE通配符和单引号，避免关键字破坏SQL字符串（Oracle字符串中反斜杠不是转义符）
			String escapedKey = queryKey.replace("!", "!!").replace("%", "!%").replace("_", "!_")
					.replace("'", "''");
			StringBuilder extSql = new StringBuilder(" (");
			extSql.append("j.title like '%").append(escapedKey).append("%' escape '!' ");
			extSql.append("or j.status like '%").append(escapedKey).append("%' escape '!' ");
			extSql.append("or j.flowNo like '%").append(escapedKey).append("%' escape '!' ");
	        List<UserBean> usrList = new ArrayList<UserBean>();
	        UserBean userBean=new UserBean();
	        // The raw key, not the escaped one, is used for the user lookup by name.
	        userBean.getInnerUser().setName(queryKey);
	        usrList=UserServiceProvider.getInstance().getUserFacade().queryUser(userBean, 0,50);
	        if(usrList!=null&&!usrList.isEmpty()){
	        	extSql.append("or (");
	        	String performerSql="";
	        	String ownerSql="";
	        	// Each user id adds one performer test and one owner test, with " or " between
	        	// them but not after the last; two users give "r.performer like'%id1%' or
	        	// r.performer like'%id2%'".
	        	for(int j=0;j<usrList.size();j++){
	        		performerSql+=" r.performer like'%"+usrList.get(j).getId()+"%'";
	        		ownerSql+=" r.owner like'%"+usrList.get(j).getId()+"%'";
	        		if(j!=usrList.size()-1){
	        			performerSql+=" or ";
	        			ownerSql+=" or ";
	        		}
	        	}
	        	extSql.append(" j.processid in (");
	            // The subquery takes case ids of run records in state 7 whose performer matches
	            // one of the users, or of records with no performer, a matching owner, and state 8
	            // or 3.
	            extSql.append(" select r.caseId from workitem_run r where ( r.state='7' and (")
	            .append(performerSql).append("))");
	            extSql.append(" or (r.performer is null and (")
	            .append(ownerSql)
	            .append(") and (r.state='8' or r.state='3'))");
	            // closes the subquery and the "or (" before it
	            extSql.append("))");
	        }
	        // Closes the " (" opened at the start of the fragment.
	        extSql.append(")");
	        return extSql.toString();
		}
	}

	/**
	 * Needed by the job-definition queries; getMyTodoTasks for "job" and both search methods call
	 * it.
	 */
	public void setJobFacade(JobFacade jobFacade) {
		this.jobFacade = jobFacade;
	}

	/**
	 * Needed only by getMyTodoTasks for the "jobRun" module.
	 */
	public void setJobRunFacade(JobRunFacade jobRunFacade) {
		this.jobRunFacade = jobRunFacade;
	}

}
