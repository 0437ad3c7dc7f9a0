/*
 * Searches the kb module for public, fully audited entries by adding two fixed filters to the
 * caller's condition and running it through the process-object facade one page at a time.
 */
package com.callaria.itil.selfservicedesk.logic;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacadeMgr;
import com.callaria.dynabiz.bizsearcher.entity.SearchCondition;
import com.callaria.dynabiz.bizsearcher.entity.SearchConditionItem;

import java.util.List;

/**
 * 知识库逻辑类
 * 
 */
public class KnowledgeBaseLogic {

	private static KnowledgeBaseLogic INSTANCE;

	private KnowledgeBaseLogic() {
	}

	public static KnowledgeBaseLogic getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new KnowledgeBaseLogic();
		}
		return INSTANCE;
	}

	/**
	 * 查询知识
	 * 
	 * @param page
	 * @return
	 */
	public List<ProcessObject> searchKnowledges(SearchCondition cond, PageInfoWrapper page) {
		// A null condition becomes an empty one; a given condition is changed in place, so reusing
		// it across calls adds the same filters again.
		if (cond == null) {
			cond = new SearchCondition();
		}
		cond.setModuleId("kb");
		SearchConditionItem item = new SearchConditionItem();
		item.setField("knowledge.accessControl"); // 指定公有（知识库模块 kb 的业务类为 knowledge）
		item.setValue("0");
		item.setComparator("EQ");
		cond.addConditionItem(item);
		item = new SearchConditionItem();
		item.setField("knowledge.audit_status"); // 指定已审核
		item.setValue("3"); // 审核完成
		item.setComparator("EQ");
		cond.addConditionItem(item);
		// No extra SQL is passed, so only the condition items filter the results.
		return ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().searchBizObjects(cond, null, page);
	}
}
