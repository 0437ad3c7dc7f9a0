/*
 * Holds a lazily created process-wide instance that supplies the ReportLogic implementation,
 * defaulting to ReportLogicImpl unless one is injected.
 */
package com.callaria.carrier.report.logic;

import com.callaria.carrier.report.logic.impl.ReportLogicImpl;

public class ReportLogicManager {

	private static ReportLogicManager INSTANCE;

	private ReportLogic reportLogic;

	public static ReportLogicManager getInstance() {
		if (INSTANCE == null)
			INSTANCE = new ReportLogicManager();
		return INSTANCE;
	}

	/**
	* @return the reportLogic
	*/
	public ReportLogic getReportLogic() {
		// The default is created on the first call only if setReportLogic has not supplied one. A
		// later setter call replaces whatever is held.
		if (reportLogic == null)
			reportLogic = new ReportLogicImpl();
		return reportLogic;
	}

	/**
	* @param reportLogic the reportLogic to set
	*/
	public void setReportLogic(ReportLogic reportLogic) {
		this.reportLogic = reportLogic;
	}
}
