/*
 * Adds knowledge-specific steps to the dynamic form action. After the inherited submit handling, a
 * new record gets its creator and create time stamped. On an existing record, the audit command
 * stores an audit record, and any other command stamps the last modifier and time instead. A
 * transfer command seeds the form from the first business object of a related ticket through data
 * mapping. View access is granted for new records, for records whose accessControl is "0", and
 * otherwise by the view right on the record's category.
 */
package com.callaria.itil.kb.view.action;

import com.callaria.coss.user.acm.AuthServiceProvider;
import com.callaria.dynabiz.bizform.form.view.action.DynaFormAction;
import com.callaria.dynabiz.bizobject.BizObject;
import com.callaria.dynabiz.bizobject.entity.AbstractBizObject;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.datamapping.DataMapping;
import com.callaria.itil.kb.bean.KnowledgeAudit;
import com.callaria.itil.kb.bean.impl.KnowledgeAuditBean;
import com.callaria.itil.kb.logic.KnowledgeBaseFacadeMgr;
import com.callaria.itil.user.view.action.ActionProtected;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class KnowledgeDynaFormAction extends DynaFormAction implements ActionProtected {
	private static final long serialVersionUID = -8379833835520270396L;

	private static final Log logger = LogFactory.getLog(KnowledgeDynaFormAction.class);

	/**
	 * Exposed through a getter and setter and handed to insertAudit only on the audit command,
	 * which stamps the auditor and time.
	 */
	private KnowledgeAudit knowledgeAudit = new KnowledgeAuditBean();

	// 额外处理创建人、修改人等字段，审核时插入审核记录
	@Override
	protected void handleSubmitProcessObject() {		
		// The id and fields checked below are read after the inherited handling has run.
		super.handleSubmitProcessObject();

		AbstractBizObject kb = (AbstractBizObject) getKb();
		if (kb == null)
			return;

		// An empty process object id marks a new knowledge record, and a creator value that is
		// already non-empty is kept.
		if (StringUtils.isEmpty(this.processObject.getId())) {
			if ((null == kb.getValue("creator")) || (StringUtils.isEmpty(kb.getValue("creator").toString())))
				kb.setValue("creator", AppContextMgr.getCurrentUser().getId());

			kb.setValue("create_time", new Date());
		} else {
			// On audit only the audit row is written, and the modifier fields are left as they
			// were.
			if ("audit".equals(command))
				KnowledgeBaseFacadeMgr.getInstance().getKnowledgeBaseFacade().insertAudit(knowledgeAudit);
			else {
				kb.setValue("last_modifier", AppContextMgr.getCurrentUser().getId());
				kb.setValue("last_modify_time", new Date());
			}
		}

	}

	public BizObject getKb() {
		// Knowledge data is taken from the first business object, and the result is null when
		// there is none.
		List<BizObject> list = this.processObject.getBizObjects();
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public KnowledgeAudit getKnowledgeAudit() {
		return knowledgeAudit;
	}

	public void setKnowledgeAudit(KnowledgeAudit knowledgeAudit) {
		this.knowledgeAudit = knowledgeAudit;
	}

	@Override
	public String submitForm() throws Exception {
		// The callback closes the active tab and re-clicks the iCreate menu node when a parent
		// home page menu exists; otherwise it sets returnValue and closes the window.
		String result = super.submitForm();
		// 可能是在弹出dialog窗口里，要关闭窗口
		this.setCallbackScript("if(!(!parent.homePage||!parent.homePage.menu)){\r\n" + "try{\r\n" + "   var _menu=parent.homePage.menu;\r\n"// 有menu的情况，即在选项卡里，关闭选项卡，重新点击新建知识
				+ "   var mainTabs = window.parent.Ext.getCmp('main-tabs');\r\n" + "   var tab = mainTabs.getActiveTab();\r\n" + "   mainTabs.remove(tab);\r\n" + "   _menu.fireEvent('click',_menu.getNodeById('iCreate'));\r\n" + " }catch(e){\r\n" + "     if(!window.returnValue){window.returnValue='default'}window.close();\r\n" + "   }\r\n"
				+ "}else{try{\r\n" + "      //var mainTabs = window.dialogArguments.parent.Ext.getCmp('main-tabs');\r\n" + "\t  //var tab = mainTabs.getActiveTab();\r\n" + "\t      //tab.load();\r\n" + "    window.returnValue='default';\r\n" + "\t  window.close();\r\n" + " }catch(e){}\r\n" + "}");
		return result;

	}

	@Override
	protected void initBizObjects() throws Exception {
		super.initBizObjects();
		// The related ticket's first business object is converted by DataMapping for the relation
		// type. A null result leaves the inherited objects unchanged; otherwise the result is
		// stored under its biz class code.
		if ("transfer".equals(command)) {//转换别的流程来的号单
			ProcessObject mainTicket = (ProcessObject) BizObjectFacadeMgr.getInstance().getProcessObjectFacade().loadTicket(getRelationMainId());

			BizObject initBizObject = (BizObject) DataMapping.transform(getRelationType(), mainTicket.getBizObjects().get(0));
			if (initBizObject != null) {
				// 根据业务对象来获取到业务对象的编号
              	this.bizObjects.put(initBizObject.getBizClass().getCode(), initBizObject);
			}
		}
	}

	/**
	 * 判断是否有查看知识的权限
	 */
	@Override
	public boolean hasPermission() {
		try {
			// No process object or no id means a new record, which needs no check.
			if (processObject == null || !StringUtils.isNotEmpty(processObject.getId())) {
				return true; // 新建知识不需判断
			}
			// 加载知识对象
			super.loadProcessObject();
			// 获取到知识对象中的知识类型和权限标识
			AbstractBizObject kb = (AbstractBizObject) getKb();
			// The category id and the access flag are both read from the first business object.
			String bizId = (String) kb.getValue("category");
			String accessControl = (String) kb.getValue("accessControl");

			// 如果没有做权限控制，则不需要进行判断
			if ("0".equals(accessControl)) {
				return true;
			}

			// 有按权限控制则控制到知识类型
			return AuthServiceProvider.getInstance().getAuthFacade().hasResPerm(bizId, "itsm_kb_knownledgeType", "view");
		} catch (Exception e) {
			// Any failure, including a missing business object, is logged and denies access.
			logger.error("\u52a0\u8f7d\u77e5\u8bc6\u5bf9\u8c61\u5931\u8d25", e);
		}
		return false;
	}

}
