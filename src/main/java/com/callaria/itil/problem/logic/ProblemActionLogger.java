/*
 * Records one action row for each logged transition of a problem ticket. The row is filled from
 * the current user, the problem and the transition name, then saved through the injected
 * ProblemActionDao, which must be set before log runs.
 */
package com.callaria.itil.problem.logic;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.problem.bean.Problem;
import com.callaria.itil.problem.bean.ProblemAction;
import com.callaria.itil.problem.bean.impl.ProblemActionBean;
import com.callaria.itil.problem.dao.ProblemActionDao;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.log.Logger;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class ProblemActionLogger implements Logger {
	private ProblemActionDao actionDao;
	
	public void setActionDao(ProblemActionDao actionDao) {
		this.actionDao = actionDao;
	}

	public String[] getTicketType() {
		return new String[]{"problem"};
	}

	public void log(Ticket ticket, String curState, String tranName) {
		// Any ticket that is not a Problem throws ClassCastException here.
		Problem problem = (Problem)ticket;
		UserBean oper = AppContextMgr.getCurrentUser();
		
		ProblemAction pa = new ProblemActionBean();
		pa.setActorId(oper.getId());
		pa.setActorName(oper.getName());
		pa.setMemo(problem.getMemo());
		pa.setProblemId(problem.getId());
		pa.setRecordTime(new Date());
		// A null or empty status falls back to a fixed stage label.
		if (StringUtils.isNotEmpty(problem.getStatus()))
			pa.setStage(problem.getStatus());
		else
			pa.setStage("录入问题");
		pa.setSubmit(tranName);
		actionDao.insertProblemAction(pa);

	}

}
