/*
 * Implements the management operations by passing them to an SLA DAO and a statistics DAO, which
 * must be injected through the setters before any call. Only two methods add logic: updateSla,
 * which checks its argument before saving, and statIncidentSolve, which relabels department rows.
 */
package com.callaria.itil.incident.logic.internal.impl;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.itil.incident.bean.SLA;
import com.callaria.itil.incident.dao.IncidentStatDao;
import com.callaria.itil.incident.dao.SLADao;
import com.callaria.itil.incident.logic.bizbean.IncidentStatResult;
import com.callaria.itil.incident.logic.internal.IncidentManageFacade;
import com.ibatis.sqlmap.client.SqlMapException;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class IncidentManageFacadeImpl implements IncidentManageFacade {
	private SLADao slaDao;
	private IncidentStatDao incidentStatDao;

	public IncidentManageFacadeImpl() {
	}

	public void updateSla(SLA slav) throws SQLException {
		// A null SLA or one without an id fails with iBATIS's runtime SqlMapException, not a
		// checked SQLException, so the update is never reached.
		if (slav == null || slav.getId() == null){
			throw new SqlMapException(
					"更新服务水平协议错误！");
		}else
			slaDao.updateSLA(slav);
	}

	public SLA loadSla(String levelId) {
		return slaDao.loadSLA(levelId);
	}

	public List<SLA> listSla() {
		return slaDao.selectSLA();
	}

	public void setSlaDao(SLADao slda) {
		this.slaDao = slda;
	}

	public SLADao getSlaDao() {
		return this.slaDao;
	}

	public PagedList statIncident(Date startTime, Date endTime, String statType,
			PageInfoWrapper pageInfo) {
		return incidentStatDao.statIncident(startTime,endTime, statType, pageInfo);	
	}
	public List statIncidentSolve(Map map,String statType){
		List flist  = incidentStatDao.statIncidentSolve(map, statType);
		// Only for the "reportDept" type, each row's statType is replaced with the name of the
		// department found by its deptId. This needs one user-service lookup per row, and every
		// row must be an IncidentStatResult for the cast to succeed.
		if(statType!=null&&statType.equals("reportDept"))
		{
			for(int i=0;i<flist.size();i++)
			{
				IncidentStatResult isr = (IncidentStatResult)flist.get(i);
				String dname = UserServiceProvider.getInstance().getUserFacade().getDepartmentById(isr.getDeptId()).getName();
				isr.setStatType(dname);
			}
		}
		return flist;
	}
	public List getTicketTrendList(Date startTime, Date endTime){
		return incidentStatDao.getTicketTrendList(startTime, endTime); 
	}
	public IncidentStatDao getIncidentStatDao() {
		return incidentStatDao;
	}

	public void setIncidentStatDao(IncidentStatDao incidentStatDao) {
		this.incidentStatDao = incidentStatDao;
	}
}
