/*
 * Drives a demonstration page for dynamic objects and branches on the inherited command. inputData
 * loads an owner's field values, and inputQueryData loads the metadata of its condition fields.
 * saveData extracts a DynaObject from the request parameters, saves it and then reloads it. query
 * prints the generated extension query SQL directly to the response. Each branch that loads data
 * stores it in the shared list l, which both getDynaFields and getDynaFieldsMetaData return.
 * getRender gives the view the HTML renderer.
 */
package com.callaria.itil.dynamodel.view.action;

import com.callaria.common.util.TextUtil;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.common.web.action.SuperAction;
import com.callaria.itil.dynamodel.bean.DynaObject;
import com.callaria.itil.dynamodel.logic.DynaModelServiceFacade;
import com.callaria.itil.dynamodel.view.HTMLRender;
import com.callaria.itil.dynamodel.view.Render;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;

public class ExampleUsageAction extends SuperAction {
	public static final String CMD_INPUT_DATA = "inputData";

	public static final String CMD_SAVE_DATA = "saveData";

	public static final String CMD_INPUT_QUERY_DATA = "inputQueryData";

// 查询命令：根据输入生成查询SQL并直接输出
	public static final String CMD_QUERY = "query";

	private String ownerType;

	private String ownerId;

	public void setOwnerType(String ownerType) {
		this.ownerType = ownerType;
	}

	public String getOwnerType() {
		return ownerType;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	/**
	 * Set to true only by the save and query branches.
	 */
	private boolean result = false;

	public boolean isResult() {
		return result;
	}

	public String execute() throws Exception {

		if (CMD_INPUT_DATA.equals(command)) {

			// Both ownerType and ownerId must be non-empty; StringUtils treats null and "" alike
			// as missing.
			if (StringUtils.isEmpty(ownerType) || StringUtils.isEmpty(ownerId))
				throw new ApplicationInformUncheckedException(
						"您要求获得字段取值列表,必须同时设置ownerType及ownerId的参数值!");
			l = dynamodelService.loadDynaObject(ownerType, ownerId).getFields();
		} else if (CMD_INPUT_QUERY_DATA.equals(this.command)) {

			if (StringUtils.isEmpty(ownerType))
				throw new ApplicationInformUncheckedException(
						"您要求获得字段元数据列表,必须设置ownerType的参数值!");
			l = dynamodelService.loadDynaObjectMetaData(ownerType)
					.getConditionFieldsMetaData();
		} else if (CMD_SAVE_DATA.equals(this.command)) {

			DynaObject obj = dynamodelService.extractFromRequest(ownerType,
					ownerId, ServletActionContext.getRequest()
							.getParameterMap());

			// 保存
			dynamodelService.saveDynaObject(obj);
			// 根据用户输入的id,加载对象，显示出来
			obj = dynamodelService.loadDynaObject(ownerType, ownerId);
			l = obj.getFields();

			// 设置渲染模式
			this.command = CMD_INPUT_DATA;
			this.result = true;
		} else if (CMD_QUERY.equals(this.command)) {
			// 没有ownerid的，根据用户输入的内容，生成查询所需的SQL结构
			DynaObject obj = dynamodelService.extractFromRequest(ownerType,
					null, ServletActionContext.getRequest().getParameterMap());
			String sql = obj.getExtQuerySql("*owner.id*");
			// The SQL is HTML-escaped before it is written, so the page shows it as text.
			sql = TextUtil.toHTMLString(sql);
			// 简单点，直接输出.
			ServletActionContext.getResponse().getWriter().print(sql);

			this.result = true;
			// "none" follows a direct write to the response writer.
			return "none";
		}

		// An unknown or missing command also reaches this point, with l left null.
		return SUCCESS;
	}

	List l = null;

	public List getDynaFields() {

		return l;

	}

	public List getDynaFieldsMetaData() {

		return l;
	}

	private DynaModelServiceFacade dynamodelService;

	public void setDynamodelService(DynaModelServiceFacade dys) {
		this.dynamodelService = dys;
	}

	public Render getRender() {

		Render r = com.callaria.itil.dynamodel.view.HTMLRender.getInstance();
		return r;
	}
}
