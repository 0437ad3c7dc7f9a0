/*
 * Runs knowledge-base statistics over a time range for a chosen statType and either hands the
 * result list to a JSON view or streams it to the browser as an .xls spreadsheet. execute
 * dispatches on the inherited command, while exportData queries the facade, sets up a
 * ReportExporter, fills it with one DataCell and writes it to the HTTP response. The query result
 * is kept in statResultList, which getStatResultList and the export both read. The category
 * columns come from the lazily cached kbCategorys list, which both the header and the data rows
 * walk so that their columns line up.
 */
package com.callaria.itil.kb.view.action;

import com.callaria.component.bizcode.bean.BizCode;
import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.numen.export.ReportExporter;
import com.callaria.numen.export.ReportFactory;
import com.callaria.numen.export.entity.DataCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;

/**
 * 
 * <b>功能描述：</b> 
 * 知识库统计相关action
 *
 */
public class KnowledgeStatAction extends BaseKnowledgeAction {

	// 统计参数
	private String statType;

	private Date startTime;
	private Date endTime;
	
	//导出文件的名字
	private String exportFileName;
	
	private String exportFileTitle;
	
	/**
	 * The command is matched case-insensitively against literals, so a null command falls through
	 * every branch and yields "none". "statDefine" returns its view without running any query.
	 */
	public String execute() throws Exception {
		// 打开统计定义面板
		if ("statDefine".equalsIgnoreCase(command)) {
			return "statDefine";
		} else if ("statJson".equalsIgnoreCase(command)) {
			// 取得统计结果
			Map map = new HashMap();
			map.put("statType", statType);
			map.put("startTime", startTime);
			map.put("endTime", endTime);
			// 只有审核通过的才进行统计
			map.put("auditStatus", new Integer(3));
			
			// statType is passed twice, once inside the parameter map and once as a separate
			// argument.
			statResultList = knowledgeBaseFacade.statKnowledge(map, statType);
			return "statJson";
		}
		return "none";
	}
	
	/**
	 * Repeats the statJson query, then writes the spreadsheet straight into the response and
	 * returns "none" after the body has been written.
	 */
	public String exportData() throws Exception {
		Map map = new HashMap();
		map.put("statType", statType);
		map.put("startTime", startTime);
		map.put("endTime", endTime);
		// 只有审核通过的才进行统计
		map.put("auditStatus", new Integer(3));
		
		statResultList = knowledgeBaseFacade.statKnowledge(map, statType);
		
		ReportExporter exporter = ReportFactory.getReportExporter(2);
		exporter.setCopyright(super.getText("itil.copyright.cn"));
		exporter.setLogoPath(AppContextMgr.getWebAppRoot() + "images/product_logo.png");
		// StringUtils.isEmpty treats both null and "" as missing, so either one gives the default
		// caption.
		exporter.setReportCaption(StringUtils.isEmpty(exportFileTitle) ? "知识库统计" : exportFileTitle);
		
		generateExportData(exporter);
		
		export(exporter);
		
		return "none";
	}
	
	private void generateExportData(ReportExporter exporter){
		List<DataCell> list = getDataCelles(statResultList);
		
		for(DataCell dataCell : list){
			exporter.insertReportCell(dataCell);
		}
	}
	
	/**
	 * Builds a single table whose header list holds one row map. Key 0 is the reliability or
	 * creator column, keys 1..n are the categories in getKbCategorys order and key n+1 is the
	 * total. For example, with three categories each row uses keys 0 to 4 and the total sits at
	 * key 4. A null or empty dataList gives a table with only the header.
	 */
	private List<DataCell> getDataCelles(List dataList) {
		List<Map<Integer, String>> headDataList = new ArrayList<Map<Integer, String>>();
		headDataList.add(getHeadRowMap());
		
		List<Map<Integer, String>> dataTableList = new ArrayList<Map<Integer, String>>();
		
		if(dataList != null && !dataList.isEmpty()){
			Map<Integer, String> dataRowMap = null;
			Map recorde = null;
			BizCodeBean bizCode = null;
			int index;
			Iterator<Map> it = dataList.iterator();
			while(it.hasNext()){
				dataRowMap = new HashMap<Integer, String>();
				recorde = it.next();
				
				// A reliability of 3 becomes "★★★". For 0 or a negative value the loop never runs,
				// so the cell shows "无".
				if("reliability".equals(statType)){
					int reliability = (Integer)recorde.get("reliability");
					String temp = "";
					for(int i = 1; i<=reliability; i++){
						temp += "★";
					}
					dataRowMap.put(new Integer(0), StringUtils.isEmpty(temp) ? "无" : temp);
				}else{
					dataRowMap.put(new Integer(0), (String)recorde.get("creatorName"));
				}
				
				index = 1;
				Iterator<BizCode> categorys = getKbCategorys().iterator();
				while(categorys.hasNext()){
					bizCode = (BizCodeBean)categorys.next();
					// Each category's count is looked up by the first two characters of its
					// dsCode, so every dsCode needs at least two characters or substring throws. A
					// missing key is written as "0".
					Integer value = ((Integer)recorde.get(bizCode.getDsCode().substring(0, 2)));
					dataRowMap.put(new Integer(index), value == null ? "0" : String.valueOf(value));
					index++;
				}
				
				dataRowMap.put(new Integer(index), String.valueOf((Integer)recorde.get("total")));
				
				dataTableList.add(dataRowMap);
			}
		}
		
		DataCell dataCell = new DataCell(headDataList, dataTableList);
		dataCell.setCaption("");
		// Anchors the table at row 1, column 1 of the report.
		dataCell.setRowIdx(1);
		dataCell.setColIdx(1);
		
		List<DataCell> cellList = new ArrayList<DataCell>();
		cellList.add(dataCell);
		
		return cellList;
	}
	
	/**
	 * The header must walk the categories in the same order as getDataCelles, or labels and counts
	 * drift apart.
	 */
	private Map<Integer, String> getHeadRowMap(){
		Map<Integer, String> headColumnsMap = new HashMap<Integer, String> ();
		if("reliability".equals(statType)){
			headColumnsMap.put(new Integer(0), "可信度");
		}else{ 
			headColumnsMap.put(new Integer(0), "创建人");
		}
		
		int index = 1;
		Iterator<BizCode> it = getKbCategorys().iterator();
		BizCode bizCode;
		while(it.hasNext()){
			bizCode = it.next();
			
			headColumnsMap.put(new Integer(index), bizCode.getLabel());
			
			index++;
		}
		
		// 总数
		headColumnsMap.put(new Integer(index), "总数");
		
		return headColumnsMap;
	}
	
	private void export(ReportExporter exporter){
		try {
			// reset discards any buffered output and headers before the spreadsheet content type
			// and attachment header are set.
			ServletActionContext.getResponse().reset();
			ServletActionContext.getResponse().setContentType("application/vnd.ms-excel");
			
			String fileName = (StringUtils.isEmpty(exportFileName) ? "知识库统计报表" : exportFileName) + ".xls";
			// Re-reads the GB2312 bytes of the name as ISO-8859-1, so the header carries the raw
			// Chinese bytes one char per byte. Any failure, including writing, is rethrown
			// unchecked.
			fileName = new String(fileName.getBytes("GB2312"), "ISO-8859-1");
			ServletActionContext.getResponse().setHeader("Content-disposition",
					"attachment; filename=" + fileName);
			ServletOutputStream os = ServletActionContext.getResponse().getOutputStream();
			exporter.writeToStream(os);
		} catch (Exception e) {
			throw new RuntimeException("数据导出失败。", e);
		}
	}
	
	/**
	 * Loaded on the first getKbCategorys call and then reused for this action instance.
	 */
	private List kbCategorys = null;

	public List getKbCategorys() {
		if(kbCategorys == null)
			kbCategorys = codeFacade.getBizCodes("knowledgeBase_category");
		return kbCategorys;
	}
	
	private List statResultList = null;

	public List getStatResultList() {
		// Before any query this returns an empty list instead of null.
		return statResultList == null ? Collections.EMPTY_LIST : statResultList;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public String getStatType() {
		return statType;
	}

	public void setStatType(String statType) {
		this.statType = statType;
	}

	public String getExportFileName() {
		return exportFileName;
	}

	public void setExportFileName(String exportFileName) {
		this.exportFileName = exportFileName;
	}

	public String getExportFileTitle() {
		return exportFileTitle;
	}

	public void setExportFileTitle(String exportFileTitle) {
		this.exportFileTitle = exportFileTitle;
	}
}
