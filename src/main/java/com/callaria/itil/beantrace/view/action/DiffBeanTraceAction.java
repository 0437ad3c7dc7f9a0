/*
 * Compares two traced versions of one bean. execute sends command diffV to listVerDiff and lists
 * versions otherwise. listVerDiff splits each bound "tracedId|version" value, then
 * makeCompareResult loads both traced results, falling back to basic data when property values
 * fail to load. It then builds rows in two passes: source properties whose display values differ,
 * then properties found only in the target. The overridden promoteMessage carries load-failure
 * notices to the view.
 */
package com.callaria.itil.beantrace.view.action;

import com.callaria.itil.beantrace.view.entity.CompareResultBean;
import com.callaria.module.beantrace.bean.PropertyTraced;
import com.callaria.module.beantrace.bean.TracedResult;
import com.callaria.module.beantrace.bean.VersionDifference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DiffBeanTraceAction extends SearchBeanTraceAction {
	private static final long serialVersionUID = 1L;
	/**
	 * Bound as tracedId|version; listVerDiff splits it and keeps only the version part for
	 * display.
	 */
	private String srcVersion;
	private String destVersion;
	private List verDiffList;
	private static Log logger = LogFactory.getLog(DiffBeanTraceAction.class);

	/* (non-Javadoc)
	 * @see com.callaria.itil.beantrace.view.action.SearchBeanTraceAction#getPromoteMessage()
	 */
	@Override
	public String getPromoteMessage() {
		return promoteMessage;
	}
	/**
	 * Shadows the parent's field of the same name; the override above returns this one, so load
	 * notices set during the diff reach the view.
	 */
	private String promoteMessage="";

	/**
	 * Holds the rows built by listVerDiff; it is null before a diffV command runs.
	 */
	public List<VersionDifference> getVersionDifferences()
	{
		return verDiffList;
	}
	
	@Override
	public String execute() throws Exception {
		// Only command diffV builds the diff; any other command lists versions and returns listver
		// instead of success.
		checkInit();
    
		if ("diffV".equals(command))
			return listVerDiff();
		else{
			listVersion();
			return "listver";
		}
	}
    
	protected String listVerDiff() {
		// split takes a regex, so the pipe is escaped, and both values must contain a pipe so
		// element 1 exists. For example, abc|3 gives traced id abc for loading and leaves
		// srcVersion as 3.
		String[] srcV = srcVersion.split("\\|");
		String[] destV = destVersion.split("\\|");
		srcVersion=srcV[1];
		destVersion=destV[1];
		verDiffList = makeCompareResult(srcV[0], destV[0]);
		return "success";
	}
    
	private List<CompareResultBean> makeCompareResult(String srcTracedId,String tgtTracedId){		
		List<CompareResultBean> compareList = new ArrayList<CompareResultBean>();
		
		/*获取源版本对象*/
		TracedResult sourceTraceBean;
		try{
			// Loading with true requests property values. If that throws, the notice is set and
			// the result is reloaded with false, the same fallback that view() uses.
			sourceTraceBean = beanTraceFacade.loadTracedResult(srcTracedId, true);
		}catch(Exception e)
		{
			promoteMessage="加载不到源版本属性值记录！";
			sourceTraceBean = beanTraceFacade.loadTracedResult(srcTracedId, false);
		}
		/*获取目标版本对象*/
		TracedResult targetTracedResult;
		try{
			targetTracedResult = beanTraceFacade.loadTracedResult(tgtTracedId, true);
		}catch(Exception e){
			promoteMessage="加载不到目标版本属性值记录！";
			targetTracedResult = beanTraceFacade.loadTracedResult(tgtTracedId, false);
		}
		// A missing target id or target result, a missing source result, or a null property list
		// yields an empty immutable list rather than a partial diff.
		if(tgtTracedId==null || targetTracedResult==null)
		{
			logger.warn("根据值跟踪id:"+tgtTracedId+"查找不到历史版本记录！");
			return Collections.emptyList();
		}
		
		if(sourceTraceBean==null)
		{
			logger.warn("根据值跟踪id:"+srcTracedId+"查找不到历史版本记录！");
			return Collections.emptyList();
		}
		/*获取对比对象的属性值列表*/
		List<PropertyTraced> srcProperties = sourceTraceBean
				.getTracedProperties();
		List<PropertyTraced> tgtProperties = targetTracedResult
				.getTracedProperties();
		if (srcProperties == null || tgtProperties == null)
			return Collections.emptyList();

		/*检查是否有相同属性值，有则进行对比，并获取差异列表*/
		List<String> checkedPropertyNames=new ArrayList<String>();
		// Pass one records each source name and compares display strings, with null treated as
		// empty; a property absent from the target compares against the empty string.
		for (PropertyTraced pt : srcProperties) {
			checkedPropertyNames.add(pt.getName());
			String name = pt.getName();

			PropertyTraced tgtProp = targetTracedResult.getTracedProperty(name);
			String srcDisValue = null;
			String targetDisValue = null;

			/*获取源属性值*/
			if (pt.getDisplayValue() == null)
				srcDisValue = "";
			else
				srcDisValue = pt.getDisplayValueAsString();

			/*获取目标属性值*/
			if (tgtProp == null || tgtProp.getDisplayValue() == null)
				targetDisValue = "";
			else
				targetDisValue = tgtProp.getDisplayValueAsString();

			/*对比并将差异记录到列表*/
			if (srcDisValue.equals(targetDisValue))
				continue;

			else {
				// Raw codes are compared before translation, so status labels only change the
				// displayed old and new values.
				if ("status".equals(name)) {
					srcDisValue = getStatus(srcDisValue);
					targetDisValue = getStatus(targetDisValue);
				}
				CompareResultBean compareResultBean = new CompareResultBean();

				compareResultBean.setCode(pt.getName());
				compareResultBean.setOldvalue(srcDisValue);
				compareResultBean.setNewvalue(targetDisValue);
				compareResultBean.setAttribution(pt.getLabel());
				compareList.add(compareResultBean);
			}
		}
		/*对比目标版本新增的属性值*/
		Collections.sort(checkedPropertyNames);
		// binarySearch needs the name list sorted above. Pass two adds target-only properties with
		// a non-empty value and an empty old value. Example: source a=1, b=2 and target a=1, b=3,
		// c=x give rows b from 2 to 3 and c from empty to x.
		for(PropertyTraced pt : tgtProperties)
		{		
			if (Collections.binarySearch(checkedPropertyNames, pt.getName()) < 0) {
				if (pt.getDisplayValue() == null)
					continue;
				else {
					String newValue = pt.getDisplayValueAsString();
					if ("".equals(newValue))
						continue;
					CompareResultBean compareResultBean = new CompareResultBean();
					compareResultBean.setCode(pt.getName());
					compareResultBean.setOldvalue("");
					compareResultBean.setNewvalue(newValue);
					compareResultBean.setAttribution(pt.getLabel());
					compareList.add(compareResultBean);
				}
			}
		}
		return compareList;
	}
    
	/**
	 * Same mapping as getStatusName in the base action: null or empty input passes through, and
	 * unknown codes come back unchanged.
	 */
	private String getStatus(String statusName) {
		if (statusName == null || "".equals(statusName))
			return statusName;
		if ("using".equals(statusName))
			return "使用中";
		else if ("modify".equals(statusName))
			return "更新";
		else if ("transfer".equals(statusName))
			return "类型变更";
		else if ("transfer".equals(statusName))
			return "类型变更";
		else if ("apply".equals(statusName))
			return "已应用";
		else if ("insert".equals(statusName))
			return "新增";
		else if ("delete".equals(statusName))
			return "删除";
		else if ("discard".equals(statusName))
			return "已忽略";
		else if ("merge_delete".equals(statusName)
				|| "merge_update".equals(statusName))
			return "合并";
		else
			return statusName;
	}
    public String getDestVersion() {
		return destVersion;
	}

    public String getDestVerDesc()
    {
    	// "-1" is shown with the current-version label; other values are shown as stored after the
    	// split.
    	if("-1".equals(destVersion))
    		return "当前版本";
    	else
    		return destVersion;
    }
	public void setDestVersion(String destVersion) {
		this.destVersion = destVersion;
	}

	public String getSrcVersion() {
		return srcVersion;
	}
    public String getSrcVerDesc()
    {
    	if("-1".equals(srcVersion))
    		return "当前版本";
    	else
    		return srcVersion;
    }
	public void setSrcVersion(String srcVersion) {
		this.srcVersion = srcVersion;
	}
}
