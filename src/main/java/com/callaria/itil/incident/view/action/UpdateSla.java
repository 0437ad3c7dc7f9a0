/*
 * Edits and lists SLA records through an IncidentManageFacade that is set through its setter
 * before execute runs. The update command parses the data string as a JSON array of SLABean
 * objects and updates each one in turn, returning none. The list command loads every SLA into the
 * sla field, and getRows turns that field back into JSON.
 */
package com.callaria.itil.incident.view.action;

import com.callaria.itil.common.web.action.SuperAction;
import com.callaria.itil.incident.bean.SLA;
import com.callaria.itil.incident.bean.impl.SLABean;
import com.callaria.itil.incident.logic.internal.IncidentManageFacade;

import java.sql.SQLException;
import java.util.List;

import net.sf.json.JSONArray;

public class UpdateSla extends SuperAction {
	private static final String UPDATE_CMD = "update";
	private static final String LIST_CMD = "list";

	private IncidentManageFacade incidentManageFacade;

	private List<SLA> sla;
	private String data;

	@Override
	public String execute() throws SQLException {
		// An update without data falls through both checks and returns success.
		if (command != null && command.equals(UPDATE_CMD) && data != null) {
			SLA[] slas = (SLA[]) JSONArray.toArray(JSONArray.fromObject(data), SLABean.class);
			for (int i = 0; i < slas.length; i++) {
				incidentManageFacade.updateSla(slas[i]);
			}
			return "none";
		}
		if (command != null && command.equals(LIST_CMD)) {
			sla = getSlaList();
			// The result name is the command itself, list.
			return command;
		}
		return "success";
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getRows() {
		return JSONArray.fromObject(sla).toString();
	}

	public List<SLA> getSlaList() {
		return incidentManageFacade.listSla();
	}

	public void setIncidentManageFacade(IncidentManageFacade incidentManageFacade) {
		this.incidentManageFacade = incidentManageFacade;
	}

	public IncidentManageFacade getIncidentManageFacade() {
		return incidentManageFacade;
	}

	public void setSla(List<SLA> sla) {
		this.sla = sla;
	}

	public List<SLA> getSla() {
		return sla;
	}

}
