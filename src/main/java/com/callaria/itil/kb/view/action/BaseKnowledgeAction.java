/*
 * Holds the state shared by the knowledge base Struts actions: the injected knowledge and biz-code
 * facades, the knowledge and comment beans that request data fills, the relation and process
 * values, and helpers for attachments. The knowledge and comment fields start as empty beans
 * rather than null. Attachments are uploaded and listed through the attached-file proxy singleton,
 * keyed by the knowledge id.
 */
package com.callaria.itil.kb.view.action;

import com.callaria.component.bizcode.logic.BizCodeFacade;
import com.callaria.component.bizcode.logic.internal.BizCodeMgrFacade;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.common.attachFileProxy.logic.impl.AttachedFileItsmProxyImpl;
import com.callaria.itil.common.web.action.TicketAwarePageEnabledSuperAction;
import com.callaria.itil.kb.bean.Knowledge;
import com.callaria.itil.kb.bean.KnowledgeComment;
import com.callaria.itil.kb.bean.impl.KnowledgeBean;
import com.callaria.itil.kb.bean.impl.KnowledgeCommentBean;
import com.callaria.itil.kb.logic.KnowledgeBaseFacade;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;

/**
 * 类用途: 知识库Action 类
 */
public abstract class BaseKnowledgeAction extends TicketAwarePageEnabledSuperAction {

	protected KnowledgeBaseFacade knowledgeBaseFacade;

	/**
	 * 类中所引用的Knowledge Bean
	 */
	protected Knowledge knowledge = new KnowledgeBean();

	/**
	 * Biz-code facade, exposed to views through getCodeFacade.
	 */
	protected BizCodeFacade codeFacade;

	protected KnowledgeComment knowledgeComment = new KnowledgeCommentBean();

	/**
	 * Injected through setCodeManager; subclasses use it to read category codes.
	 */
	protected BizCodeMgrFacade codeManager;

	private String relationMainId;

	private String relationType;

	protected String process;

	public String getRelationMainId() {
		return relationMainId;
	}

	public void setRelationMainId(String relationMainId) {
		this.relationMainId = relationMainId;
	}

	public String getRelationType() {
		return relationType;
	}

	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}

	/**
	 * 设置Action类所调用的知识库接口
	 * 
	 * @param knowledgeBaseFacade
	 */
	public void setKnowledgeBaseFacade(KnowledgeBaseFacade knowledgeBaseFacade) {
		this.knowledgeBaseFacade = knowledgeBaseFacade;
	}

	public Knowledge getKnowledge() {
		return knowledge;
	}

	public void setKnowledge(Knowledge knowledge) {
		this.knowledge = knowledge;
	}

	/**
	 * Reads the user from the shared application context instead of from the superclass.
	 */
	@Override
	public UserBean getCurrentUser() {
		return AppContextMgr.getCurrentUser();
	}

	public KnowledgeComment getKnowledgeComment() {
		return knowledgeComment;
	}

	public void setKnowledgeComment(KnowledgeComment knowledgeComment) {
		this.knowledgeComment = knowledgeComment;
	}

	public BizCodeFacade getCodeFacade() {
		return codeFacade;
	}

	public void setCodeFacade(BizCodeFacade codeFacade) {
		this.codeFacade = codeFacade;
	}

	public String getProcess() {
		return process;
	}

	public void setProcess(String process) {
		this.process = process;
	}

    /**
     * Shared by all instances and written only when an upload fails.
     */
    private static transient Log log = LogFactory.getLog(BaseKnowledgeAction.class);

	/**
	 * 上传附件,出错时记录日志
	 * 
	 * @param knowledge
	 */
	public void processAttachedFiles(Knowledge knowledge) {
		// Nothing is uploaded for a missing knowledge or one without an id, since files are stored
		// under that id.
		if (knowledge == null || StringUtils.isEmpty(knowledge.getId()))
			return;

		// The cast runs before the try, so the request must already be a multipart wrapper; a
		// failure here is not turned into the application exception.
		MultiPartRequestWrapper multipartRequest = (MultiPartRequestWrapper) ServletActionContext.getRequest();
		try {
			AttachedFileItsmProxyImpl.getInstance().uploadFileInWebWork(knowledge.getId(), multipartRequest);
		} catch (Exception ex) {
			// Logs the knowledge id, then rethrows as ApplicationInformUncheckedException with the
			// original exception kept as the cause.
			log.error("\u4e0a\u4f20\u9644\u4ef6\u9519\u8bef,\u4e8b\u4ef6id\uff1a" + knowledge.getId());

			throw new ApplicationInformUncheckedException("\u4e0a\u4f20\u9644\u4ef6\u9519\u8bef!\u53ef\u80fd\u662f\u4ee5\u4e0b\u539f\u56e0\uff1a<br>1\u3001\u4e0a\u4f20\u4e86\u76f8\u540c\u7684\u6587\u4ef6\u3002<br>2\u3001\u7f51\u7edc\u4f20\u8f93\u9519\u8bef\u3002", ex);

		} // Endof try catch
	}

	/**
	 * Description: 通过主键id查询指定知识的附件集合
	 * 
	 * @param type
	 *            知识的业务类型
	 * @param id
	 *            知识的主键id
	 */
	public List getUploadFiles(String type, String id) {
		// An empty id gives null rather than an empty list, so callers must handle null.
		if (StringUtils.isEmpty(id)) {
			return null;
		}

		return AttachedFileItsmProxyImpl.getInstance().getFiles4Web(type, id);
	}

	public void setCodeManager(BizCodeMgrFacade codeManager) {
		this.codeManager = codeManager;
	}
}
