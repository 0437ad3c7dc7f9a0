/*
 * Declares the problem service contract: problem lifecycle operations, searches by a Problem bean
 * or by a map with a PageInfoWrapper, and lookups of actions, tasks, pooled tasks, current actors,
 * statuses, SLAs and trend data. Implementers must also provide every TicketCallback method, since
 * this interface extends it.
 */
package com.callaria.itil.problem.logic;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.itil.incident.bean.SLA;
import com.callaria.itil.problem.bean.Problem;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.logic.TicketCallback;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface ProblemFacade extends TicketCallback {
	public void createProblem(Problem problem);

	public void deleteProblem(String problemId);

	public void updateProblem(Problem problem);

	public Problem loadProblem(String problemId);

	public List searchProblem(Problem problem, PageInfoWrapper page);

	public List searchProblem(Map map, PageInfoWrapper page);

	public List loadAction(String problemId); 

	public List getTaskList(String problemId);

	public List getPooledTaskList(String aPoolId, String modelId);

	public List getCurActors(String problemId);
		
	public String[] getProcessStatus();	
	
	public List<SLA> listSla();
	
	public Task getTaskOfProblem(String taskId, String problemId);
	
	public List getTicketTrendList(Date startTime,Date endTime);
	
	public List searchProblemForCreateTime(Problem problem, PageInfoWrapper page);
}
