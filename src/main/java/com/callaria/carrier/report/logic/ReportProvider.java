package com.callaria.carrier.report.logic;

import com.callaria.carrier.report.entity.Report;
import com.callaria.carrier.report.entity.ReportGroup;

import java.util.List;

public interface ReportProvider {

	/**
	 * 返回报表组根下的下级报表组
	 * @param root 根报表组
	 * @return 子报表组
	 */
	public List<ReportGroup> getSubReportGroups(ReportGroup root);

	/**
	 * 返回报表组根下的报表
	 * @param root 根报表组
	 * @return 报表
	 */
	public List<Report> getReports(ReportGroup root);

	/**
	 * Reports visible for the given id under the current permission rules.
	 */
	public List<Report> getPermissionReports(String id);
	
	/**
	* <p>添加一个新报表</p>
	* @param reportFileName
	*/
	public boolean addReportFile(String reportFileName);
	
	
	/**
	* <p>获取报表树数据</p>
	* @param reportGroup 
	* @param deep 加载深度
	*/
	public String getReportTreeData(String reportGroup,int deep);

}
