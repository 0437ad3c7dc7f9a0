/*
 * Holds a named block of link parameters, orders instances by block name, and turns the parameter
 * list into a JavaScript link call.
 */
package com.callaria.common.chart;

import java.util.Iterator;
import java.util.List;

public class DefaultChartUrlParam implements ChartUrlParam{
	
	/**链接块名*/
	private String blockName;
	/**链接参数对*/
	private List param;
	
	/**默认构造函数
	 * @param _blockName 链接块名
	 * @param _param 链接参数对
	 */
	public DefaultChartUrlParam(String _blockName, List _param){
		this.blockName = _blockName;
		this.param = _param;
	}
	
	/**
	 * Orders by block name only; any other object, including null, gives -1, and a null block name
	 * throws NullPointerException.
	 */
	public int compareTo(Object o){
		if(o instanceof DefaultChartUrlParam){
			return this.blockName.compareTo(((DefaultChartUrlParam)o).getBlockName());
		}else{
			return -1;
		}
	}

	public String getBlockName() {
		return blockName;
	}

	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}

	public List getParam() {
		return param;
	}

	public void setParam(List param) {
		this.param = param;
	}
	
	public String toString(){
		return this.blockName;
	}
	
	/**
	 * 取得完整的JavaScript链接语句
	 */
	public String getFullUrl(){
		StringBuffer sb = new StringBuffer();
		String params = "";
		// Each element is appended through its toString after a leading &, so ["a=1","b=2"] builds
		// "&a=1&b=2".
		for(Iterator it = getParam().iterator(); it.hasNext();){
			sb.append("&").append(it.next());
		}
		// Dropping the first & gives "a=1&b=2"; an empty list leaves params empty and yields
		// customURLGenerator('').
		if(sb.indexOf("&") > -1){
			params = sb.substring(1);
		}
		return "javascript:customURLGenerator('" + params + "')";
	}
}
