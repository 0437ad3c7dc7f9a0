/*
 * Converts a Knowledge bean into a SearchModuleObject for the core "core_kb", keyed by process
 * object id. KbDataService lookups supply the category name, user names, attachments, and the
 * stored comment and audit when the context does not provide them. KnowledgeIndexPoxy fills the
 * context with "comment" and "audit" so that freshly written records are used. A null context, as
 * the reindex provider passes, means both are read from storage. A RemoteException from the data
 * service is rethrown as RuntimeException.
 */
package com.callaria.coss.ais.kb;

import com.callaria.common.util.HtmlRegexpUtil;
import com.callaria.coss.ais.logic.AisServiceManager;
import com.callaria.coss.ais.logic.AisServiceUtil;
import com.callaria.coss.ais.service.KbDataService;
import com.callaria.itil.kb.bean.Knowledge;
import com.callaria.itil.kb.bean.KnowledgeAudit;
import com.callaria.itil.kb.bean.KnowledgeComment;
import com.callaria.module.ais.core.transform.BeanTransformer;
import com.callaria.module.ais.instance.AbstractSearchObject;
import com.callaria.module.ais.instance.SearchModuleObject;
import com.callaria.utils.StringUtil;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 知识的Bean转索引对象转换器
 * 
 */
public class KnowledgeTransformer implements
		BeanTransformer<Knowledge> {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static KnowledgeTransformer instance;
	
	private KnowledgeTransformer(){
	}
	
	public static KnowledgeTransformer getInstance(){
		if(instance == null)
			instance = new KnowledgeTransformer();
		return instance; 
	}
	
	@Override
	public AbstractSearchObject parseBeanToSearchObject(Knowledge knowledge,Map<String,Object> context) {
		if(knowledge == null)
			return null;

		KbDataService dataService =AisServiceManager.getInstance().getKbDataService(); 
		String processObjectId = knowledge.getProcessObjectId();
		try {
			// When the bean carries no process object id, it is looked up by knowledge id, because
			// that id becomes the search object id used later for deletes.
			if (StringUtil.isNullOrBlank(processObjectId)) {
				   processObjectId = dataService.getProcessObjectId(knowledge.getId());
			}
			SearchModuleObject searchObject = new SearchModuleObject();
			searchObject.setModuleId("知识库");
			searchObject.setId(processObjectId);
			searchObject.setPermissionLevel(1);
			searchObject.setCoreName("core_kb");
			searchObject.setType("2");
			searchObject.setTitle(knowledge.getTitle());
			
			
			Map<String, Object> map=new HashMap<String, Object>();
			// When the property "ais.domain.enable" is off, no domainId key is added and
			// attachments get a null domain.
			boolean isDomainEnable = AisServiceUtil.getPropertyValue("ais.domain.enable");
			String domainid="";
			if(isDomainEnable){
				// 加入索引域的设置
				domainid=dataService.getDomainIdByCateId(knowledge.getCategory());
				map.put("domainId",domainid);	
				}
			// 加入主题信息
			map.put("模块", "知识库");
			// 得到知识分类名称
			String cateName = dataService.getKbCategory(knowledge.getCategory());
			// The raw category name is stored before the blank fallback, so a blank name leaves
			// this property blank while classId becomes "知识库".
			map.put("知识分类", cateName);
			
			if(StringUtils.isBlank(cateName))
				cateName = "知识库";
			searchObject.setClassId(cateName);
			// HTML tags are stripped so that only the text content is indexed.
			map.put("内容", HtmlRegexpUtil.getNoHTMLString(knowledge.getContent()));
			
			map.put("创建人", dataService.getUserNameById(knowledge.getCreator()) );
			// Times are formatted with Date.toLocaleString, which follows the server's default
			// locale; a null time is stored as null.
			map.put("创建时间", knowledge.getCreateTime()==null?null:knowledge.getCreateTime().toLocaleString());
			
			map.put("id", knowledge.getId());
			map.put("关键字", knowledge.getKeyWords());
			map.put("上次修改人", dataService.getUserNameById(knowledge.getLastModifier()));
			map.put("上次修改时间", knowledge.getLastModifyTime()==null?null:knowledge.getLastModifyTime().toLocaleString());
			map.put("标题", knowledge.getTitle());
			map.put("综合评分", knowledge.getReliabilityLevel());
			
			// 存放附件信息---------------------------------------------------
			// 找出对应流程定义的附件字段
			String bizModuleId = dataService.getProcObjBizModuleId(processObjectId);
			// The attachment field is named from the biz module id, for example "M1" gives
			// "M1.attachFile".
			List listFile = dataService.getUploadFiels(bizModuleId + ".attachFile",processObjectId);
			AisServiceUtil.assemblyAttachment(searchObject, listFile,isDomainEnable ? domainid : null);
			
			
			KnowledgeComment comment = null;
			if(context!=null)
				comment = (KnowledgeComment)context.get("comment");
			if(comment==null)
				comment = dataService.getKbComment(processObjectId);
			
			// Without a comment from the context or from storage, no comment keys are added; the
			// audit keys below follow the same rule.
			if(comment !=null){
				map.put("评论", comment.getRemark());
				map.put("评论人", dataService.getUserNameById(comment.getRemarker()));
				map.put("评论时间", comment.getRemarkTime() ==null ? null:comment.getRemarkTime().toLocaleString()); 
			}
			
			KnowledgeAudit audit = null;
			if(context!=null)
				audit = (KnowledgeAudit)context.get("audit");
			if(audit == null)
				audit = dataService.getKbAudit(processObjectId);
			
			if(audit!=null){
				map.put("审核意见", audit.getOpinion());
				map.put("审核人", dataService.getUserNameById(audit.getAuditor()));
				map.put("审核时间", audit.getAuditTime()==null?null:audit.getAuditTime().toLocaleString());
			}
		// The map is attached only after every key has been added.
		searchObject.setPropertiesMap(map);
		return searchObject;
		} catch (RemoteException e) {
	          throw new RuntimeException("RMI远程调用接口KbDataService失败！e=", e);
		}
	}
	
	

}
