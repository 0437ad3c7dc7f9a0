/*
 * Without cmd "query", it loads the query input components for a fixed incident owner into
 * extAttrs. With cmd "query", each extAttrs entry can add one SQL string to sqls. Each entry maps
 * a field id to a String array whose length decides the kind of condition.
 */
package com.callaria.itil.dynamodel.view.action;

import com.callaria.itil.dynamodel.bean.CustomValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * @description: 查询扩展字段对象Action
 */
public class QueryFieldAction extends BaseDynaModelAction {
	private Map extAttrs;

	private String cmd;
	/**
	 * Starts empty and only grows while execute runs.
	 */
	private List sqls =new ArrayList();
	private static final long serialVersionUID = -8237948430551260651L;

	/** 字段值：按字段类型取值表中对应的列 */
	private static final String FIELD_VALUE = "decode(f.type,'string',v.string_value,'date',v.date_value,'number',v.number_value,'text',v.text_value)";

	public String execute() {

		if ("query".equalsIgnoreCase(cmd)) {
			if(extAttrs!=null){
				Iterator itera=extAttrs.keySet().iterator();
				while (itera.hasNext()) {
					String column=(String)itera.next();
					String[] values =(String[])extAttrs.get(column);
			        StringBuffer condition=new StringBuffer("select f.*,f.rowid,decode(f.type,'string',v.string_value,'date',v.date_value,'number',v.number_value,'text',v.text_value) val  from itil_custom_field f left join itil_custom_value_incident v on f.id  = v.field_id where v.BILL_ID = 'inc001' ");
					// A 4-element array whose values[2] is "range" adds an id match and an open
					// interval; for example {"1","9","range",x} yields value >1 and value <9. Any
					// other third element still adds the bare base query.
					if (values.length == 4) {
						if ("range".equalsIgnoreCase(values[2])) {// 区间模式
							condition.append(" and f.id=")
									.append(column).append(" and ").append(FIELD_VALUE).append(" >").append(values[0]).append(" and ").append(FIELD_VALUE).append(" <").append(values[1]);
						} 
						sqls.add(condition.toString());
					} else if (values.length == 3) {// 单值
						condition.append(" and ").append(FIELD_VALUE).append(" like ").append("'%"+values[0].replace("'", "''")+"%'");
						sqls.add(condition.toString());
					} 

				}
			}

		} else {

			CustomValue value = new CustomValue();
			value.setOwnerId("inc001");
			value.setOwnerType("incident");
			this.setExtAttrs(dynaModelFacade.loadQueryHtmlComponts(value));// 展示查询组件
		}

		return SUCCESS;
	}

	public void setExtAttrs(Map extAttrs) {
		this.extAttrs = extAttrs;
	}

	public Map getExtAttrs() {
		return extAttrs;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getCmd() {
		return cmd;
	}

	public void setSqls(List sqls) {
		this.sqls = sqls;
	}

	public List getSqls() {
		return sqls;
	}
}
