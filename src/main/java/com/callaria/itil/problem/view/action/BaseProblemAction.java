/*
 * Shared base for the problem web actions. It holds the problem bean bound from the request, the
 * injected facades and the relation fields. It supplies helpers for priority codes, attachment
 * upload and listing, and rebuilding knowledge-reference relations. processAttachedFiles and
 * setRelateShip do nothing while the problem has no id, so subclasses call them only once an id
 * exists.
 */
package com.callaria.itil.problem.view.action;

import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.common.attachFileProxy.logic.impl.AttachedFileItsmProxyImpl;
import com.callaria.itil.common.web.action.TicketAwarePageEnabledSuperAction;
import com.callaria.itil.problem.bean.Problem;
import com.callaria.itil.problem.bean.impl.ProblemBean;
import com.callaria.itil.problem.logic.ProblemFacade;
import com.callaria.itil.ticketrelation.RelationConstants;
import com.callaria.itil.ticketrelation.bean.TicketRelation;
import com.callaria.itil.ticketrelation.bean.impl.TicketRelationBean;
import com.callaria.itil.ticketrelation.logic.TicketRelationFacade;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;

public abstract class BaseProblemAction extends TicketAwarePageEnabledSuperAction implements RelationConstants{

	protected ProblemFacade problemFacade;

	/**
	 * Created up front so request parameters can be bound onto the bean before any setter replaces
	 * it.
	 */
	protected Problem problem = new ProblemBean();
	
	/**
	 * Together with relationType, names the ticket that a new problem is being linked from;
	 * ProblemAction acts only when both are non-empty.
	 */
	private String relationMainId;
	private String relationType;
	
	public String getRelationType() {
		return relationType;
	}
	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}
	public String getRelationMainId() {
		return relationMainId;
	}
	public void setRelationMainId(String relationMainId) {
		this.relationMainId = relationMainId;
	}
	
	/**
	 * @return the problem
	 */
	public Problem getProblem() {
		return problem;
	}

	/**
	 * @param problem the problem to set
	 */
	public void setProblem(Problem problem) {
		this.problem = problem;
	}

	/**
	 * @param problemFacade the problemFacade to set
	 */
	public void setProblemFacade(ProblemFacade problemFacade) {
		this.problemFacade = problemFacade;
	}

	public Map getPriorityCode() {
		// Each resource entry has the form "key:label"; entries without a colon are skipped, and
		// text after a second colon is dropped, so "1:High:x" becomes key "1" with label "High".
		List tmpCodes = super.splitResourceText("itil.problem.priorityCodes");
		// TreeMap orders codes by key string, so "10" sorts before "2".
		Map codes = new TreeMap();
		String keyValue[];
		String val;
		int count = tmpCodes.size();
		for (int i = 0; i < count; i++) {
			val = (String) tmpCodes.get(i);
			keyValue = val.split(":");
			if (keyValue != null && keyValue.length > 1) {
				codes.put(keyValue[0], keyValue[1]);
			}
		}
		return codes;
	}
	
	  private static transient   Log log = LogFactory.getLog(BaseProblemAction.class);
	  
		public void processAttachedFiles(Problem problem) {
			if(problem != null && !StringUtils.isEmpty(problem.getId())){
				// The cast assumes a multipart request; ProblemAction checks for
				// MultiPartRequestWrapper before calling this method.
				MultiPartRequestWrapper multipartRequest = (MultiPartRequestWrapper)ServletActionContext.getRequest();
				try {
					AttachedFileItsmProxyImpl.getInstance().uploadFileInWebWork(problem.getId(),multipartRequest);
				}catch(Exception e){
					log.error("上传附件错误,问题id："+problem.getId());
					e.printStackTrace();
					// The failure is logged with the problem id and rethrown with an
					// HTML-formatted user message listing likely causes.
					throw new ApplicationInformUncheckedException("上传附件错误!可能是以下原因：<br>1、上传了相同的文件。<br>2、网络传输错误。", e);
				}
			}
			return;
		}
		
		/**
		 * 
		 * @param type 附件所有者
		 * @param id 目标对象Id
		 */
		public List getUploadFiles(String type,String id) {
				// An empty id yields null rather than an empty list, so callers must handle null.
				if(StringUtils.isEmpty(id)){
					return null;
				}
				return AttachedFileItsmProxyImpl.getInstance().getFiles4Web(type,id);
		}

	/**
	 * 问题关联
	 */
		public TicketRelation ticketRelation = new TicketRelationBean();
		protected TicketRelationFacade ticketRelationFacade;

		public TicketRelation getTicketRelation() {
			return ticketRelation;
		}

		public void setTicketRelation(TicketRelation ticketRelation) {
			this.ticketRelation = ticketRelation;
		}

		public void setTicketRelationFacade(TicketRelationFacade ticketRelationFacade) {
			this.ticketRelationFacade = ticketRelationFacade;
		}
		public void setRelateShip() {
			// Merges the submitted child ids with the existing PRB_REF_KNG children, deletes the
			// problem's relations, then relates each distinct non-empty id again. For example,
			// submitted {"a",""} plus existing {"a","b"} gives the set {"a","","b"}, which becomes
			// relations to a and b.
			if (StringUtils.isNotEmpty(problem.getId())) {
				// The set removes duplicates, so a child that is both submitted and already
				// related is linked only once.
				HashSet set = new HashSet();
				String[] ticketChildrenId = ticketRelation.getChildrenId();
				List list = ticketRelationFacade.getRelations(problem.getId(),"PRB_REF_KNG");
				String[] children = new String[list.size()];
				for (int j = 0; j < list.size(); j++) {
					children[j] = ((TicketRelationBean) list.get(j)).getChildId();
				}
				set.addAll(Arrays.asList(ticketChildrenId));
				set.addAll(Arrays.asList(children));
				// Deletion comes after the existing children are read into the set; done earlier,
				// those children would be lost.
				ticketRelationFacade.deleteRelation(problem.getId());
				String[] temp = (String[])(set.toArray(new String[0]));
				for(int i = 0; i < temp.length; i++) {
					if(StringUtils.isNotEmpty(temp[i])){
						ticketRelationFacade.relate(problem.getId(), temp[i],"","PRB_REF_KNG",null);
					}
				}
			}
		}
}
