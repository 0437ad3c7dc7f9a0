/*
 * Struts action for the self-service appeal form, built on TicketFormAction with the process fixed
 * to "incident" starting at status "appeal_new". requestAppeal and submitForm both call
 * setupParameters(true) before delegating, so the parent works on a fresh ProcessObject. The two
 * overridden hooks then read the login account Instance from the session: prepareBizObjects fills
 * the appellant's name, organization name, phone and email, and handleSubmitProcessObject stamps
 * appealUserId. After a submit, the flow number is kept in flowno and the result goes to a
 * redirect with command "appealSuccess".
 */
package com.callaria.itil.selfservicedesk.view.action;

import com.callaria.cmdb.api.data.AttributeValue;
import com.callaria.cmdb.api.data.AttributeValueSet;
import com.callaria.cmdb.api.data.Instance;
import com.callaria.cmdb.api.data.TrunkDataRegion;
import com.callaria.cmdb.api.model.Attribute;
import com.callaria.cmdb.api.service.CMDBServiceFactory;
import com.callaria.dynabiz.bizform.form.view.action.TicketFormAction;
import com.callaria.dynabiz.bizobject.entity.AbstractBizObject;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;

import java.util.Iterator;

import org.apache.struts2.ServletActionContext;

public class AppealAction extends TicketFormAction {
	private static final long serialVersionUID = 2316731221631517750L;

	private String flowno;

	@Override
	public String execute() {
		// A non-empty command is used directly as the result name (for example "appealSuccess");
		// otherwise the appeal query page is shown.
		if (command != null && command.length() != 0)
			return command;
		return "appealQuery";
	}

	/**
	 * 提交申诉申请
	 */
	public String submitForm() throws Exception {
		// Must run before super.submitForm so the parent submits a new ticket on a fresh
		// ProcessObject rather than any bound one.
		setupParameters(true);
		super.submitForm();
		// The first biz object's "flowNo" display value is read only after the parent has
		// submitted.
		AbstractBizObject obj = (AbstractBizObject) this.getProcessObject()
				.getBizObjects().get(0);
		this.flowno = obj.getDispValue("flowNo");
		// The command is set so the redirect carries the next view, while the action itself
		// returns "appealRedirect".
		this.command = "appealSuccess";
		return "appealRedirect";
	}
	@Override
	protected void handleSubmitProcessObject() {
		// The parent handling runs first, and appealUserId is set on top of it.
		super.handleSubmitProcessObject();
		final Instance userInfo = (Instance)ServletActionContext.getRequest().getSession().
			getAttribute("callaria.selfServiceDesk.loginAccount");
		// Anonymous sessions and missing biz objects leave the submitted object unchanged.
		if (userInfo == null || this.processObject == null ||
				this.processObject.getBizObjects() == null)
			return;
		final AbstractBizObject bizObj = (AbstractBizObject)this.processObject.getBizObjects().get(0);
		bizObj.setValue("appealUserId", userInfo.getId());
	}
	
	
	
	/**
	 * 显示申诉申请
	 */
	public String requestAppeal() throws Exception {
		// Same fresh-ticket setup as submitForm, then the parent's execute prepares the form for
		// display.
		setupParameters(true);
		super.execute();
		return "appealRequest";
	}
	
	@Override
	protected void prepareBizObjects() throws Exception {
		super.prepareBizObjects();
		final Instance userInfo = (Instance)ServletActionContext.getRequest().getSession().
			getAttribute("callaria.selfServiceDesk.loginAccount");
		// Without a login account, the appellant fields keep whatever the parent prepared.
		if (userInfo == null)
			return;
		final AttributeValueSet avList = userInfo.getValues();
		Attribute name = null;
		Attribute orgAttribute = null;
		Attribute telephone = null;
		Attribute email = null;
		// Each value's code is resolved to its model Attribute under the account's template,
		// keeping the four codes of interest; a later match for the same code replaces an earlier
		// one.
		for(Iterator<AttributeValue> it = avList.iterator();it.hasNext();){
			AttributeValue av = it.next();
			String attributeCode = av.getCode();
			Attribute attr = CMDBServiceFactory.getDefault().getModelService().
				getAttributeByCode(userInfo.getTemplateCode(), attributeCode); 
			if ("name".equals(attr.getCode()))
				name = attr;
			if ("org".equals(attr.getCode()))
				orgAttribute = attr;
			if ("telephone".equals(attr.getCode()))
				telephone = attr;
			if ("email".equals(attr.getCode()))
				email = attr;
		}
		String orgName = null;
		if (orgAttribute != null)
		{
			// The org attribute holds the id of another instance in the trunk region, and that
			// instance's "name" value becomes orgName.
			final String orgId = (String)avList.get(orgAttribute.getCode()).getValue();
			final Instance orgInstance = CMDBServiceFactory.getDefault().getDataService().getInstanceById(TrunkDataRegion.INSTANCE, orgId);
			if (orgInstance != null)
			{
				final AttributeValue orgValue = orgInstance.getValues().get("name");
				if (orgValue != null && orgValue.getValue() != null)
					orgName = orgValue.getValue().toString();
			}
		}
		// Fields are filled only when an "incident" biz object exists; each one is null when its
		// attribute was not found on the account.
		if (this.bizObjects != null && this.bizObjects.containsKey("incident"))
		{
			final AbstractBizObject bizObj = (AbstractBizObject)this.bizObjects.get("incident");
			bizObj.setValue("appealUserName", name == null ? null : avList.get(name.getCode()).getValue());
			bizObj.setValue("appealUserOrg",orgName);
			bizObj.setValue("appealUserPhone", telephone == null ? null : avList.get(telephone.getCode()).getValue());
			bizObj.setValue("appealUserEmail", email == null ? null : avList.get(email.getCode()).getValue());
		}
	}
	

	/**
	 * 选择申诉解答页面
	 * 
	 * @return
	 */
	public String queryAppeal() {
		return "appealQuery";
	}

	/**
	 * 设置参数
	 * 
	 * @param newTicket
	 */
	private void setupParameters(boolean newTicket) {
		// Marks the ticket as new and replaces the process object, so nothing from the
		// request-bound one carries over.
		super.setNewTicket(newTicket);
		super.setProcessObject(new ProcessObject());
		super.getProcessObject().setBizModuleId("incident");
		super.getTask().setProcessName("incident");
		// New appeals therefore begin the incident process at status "appeal_new".
		super.getTask().setStartStatus("appeal_new");
	}

	public String getFlowno() {
		return flowno;
	}

	public void setFlowno(String flowno) {
		this.flowno = flowno;
	}
}
