/*
 * Static helpers that view code can call to read workflow logs, change logs, ticket and CI
 * relations, job dimension data, attachments, user and organization records, and knowledge-base
 * comments. Each helper fetches its facade from a singleton manager at call time and passes on the
 * lookup. Most lookups return an empty list, null or 0 for a blank id without calling the facade.
 * They also log any exception and return the same fallback, so callers cannot tell a failure from
 * an absent record. The rest build small values: relation type codes, HTML paging bars, rendered
 * fields, and business objects copied field by field or filled with defaults.
 */
package com.callaria.dynabiz.bizobject.logic;

import com.callaria.acm.user.entity.Organization;
import com.callaria.cmdb.api.data.Instance;
import com.callaria.cmdb.api.data.TrunkDataRegion;
import com.callaria.cmdb.api.service.CMDBServiceFactory;
import com.callaria.component.bizcode.bean.BizCode;
import com.callaria.component.bizcode.logic.BizCodeFacadeMgr;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.callaria.coss.sitemgr.logic.SiteManagerUtil;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.DepartmentBean;
import com.callaria.coss.user.acm.entity.RoleReference;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.coss.user.acm.entity.UserGroupBean;
import com.callaria.coss.user.acm.logic.LogicManager;
import com.callaria.dynabiz.bizmodule.entity.BizModule;
import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.BizObject;
import com.callaria.dynabiz.bizobject.entity.BizProperty;
import com.callaria.dynabiz.bizobject.entity.InnerBizObject;
import com.callaria.dynabiz.bizobject.entity.impl.BizClassImpl;
import com.callaria.dynabiz.bizobject.entity.impl.BizPropertyImpl;
import com.callaria.dynabiz.bizproc.entity.ObjectChangeLog;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacadeMgr;
import com.callaria.itil.common.attachFileProxy.logic.impl.AttachedFileItsmProxyImpl;
import com.callaria.itil.dynamodel.bean.DynaField;
import com.callaria.itil.dynamodel.logic.DynaModelFacadeMgr;
import com.callaria.itil.dynamodel.view.HTMLRender;
import com.callaria.itil.dynamodel.view.Render;
import com.callaria.itil.kb.logic.KnowledgeBaseFacadeMgr;
import com.callaria.itil.schedule.bean.Job;
import com.callaria.itil.schedule.bean.JobDataDimRun;
import com.callaria.itil.schedule.bean.JobRun;
import com.callaria.itil.schedule.bean.impl.JobDataDimRunBean;
import com.callaria.itil.schedule.logic.JobFacadeMgr;
import com.callaria.itil.ticketrelation.bean.ManageCiRelation;
import com.callaria.itil.ticketrelation.bean.ProcCIRelate;
import com.callaria.itil.ticketrelation.logic.TicketRelationFacadeMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BizObjectAssistant {

	/**
	 * Shared logger used by the catch blocks; every fallback path writes its exception here before
	 * returning the empty result.
	 */
	private static Log log = LogFactory.getLog(BizObjectAssistant.class);

	/**
	 * 获取流程日志记录
	 * 
	 * @param id
	 * @return
	 */
	public static List getProcessAction(String id) {
		// Blank ids are rejected before the facade is touched, so no query runs for "" or null.
		if (StringUtils.isEmpty(id)) {
			return Collections.EMPTY_LIST;
		}
		try {
			return ProcessObjectFacadeMgr.getInstance().getProcessLogFacade().selectProcessLogByProcessObjId(id);
		} catch (Exception e) {
			log.error("获取流程记录信息错误！", e);
			return Collections.EMPTY_LIST;
		}
	}

	/**
	 * 获取指定来源处理日志的相关变更日志
	 * 
	 * @param processLogId
	 * @return
	 */
	public static List<ObjectChangeLog> getChangeLogByProcessLogId(String processLogId) {
		if (StringUtils.isEmpty(processLogId)) {
			return Collections.EMPTY_LIST;
		}
		try {
			return BizObjectFacadeMgr.getInstance().getObjectChangeLogFacade().selectObjectChangeLogByProcessLogId(
					processLogId);
		} catch (Exception e) {
			log.error("获取流程记录信息错误！", e);
			return Collections.EMPTY_LIST;
		}
	}

	/**
	 * 获取指定来源流转单的相关变更日志
	 * 
	 * @param processObjId
	 * @return
	 */
	public static List<ObjectChangeLog> getChangeLogByProcessObjId(String processObjId) {
		if (StringUtils.isEmpty(processObjId)) {
			return Collections.EMPTY_LIST;
		}
		try {
			return BizObjectFacadeMgr.getInstance().getObjectChangeLogFacade()
					.selectObjectChangeLogByProcessObjId(processObjId);
		} catch (Exception e) {
			log.error("获取流程记录信息错误！", e);
			return Collections.EMPTY_LIST;
		}
	}

	/**
	 * 判断site是否是有效的site
	 * 
	 * @param site
	 * @return
	 */
	public static boolean isActiveSite(String site) {
		return SiteManagerUtil.checkActiveSite(site);
	}

	/**
	 * 获取CI和资产的关联关系类型
	 * 
	 * @param type
	 * @return
	 */
	public static String getCiOrAssetRelationType(String module, String type) {
		// Type "CMDB" selects the RESOURCE codes and anything else, including null, the ASSET
		// codes. A module other than incident or problem, or null, falls to the change code:
		// ("CMDB", "problem") gives PRB_RELATE_RESOURCE, and ("X", null) gives CHG_RELATE_ASSET.
		if (StringUtils.equals("CMDB", type)) {
			if ("incident".equals(module)) {
				return "INC_RELATE_RESOURCE";
			} else if ("problem".equals(module)) {
				return "PRB_RELATE_RESOURCE";
			} else {
				return "CHG_RELATE_RESOURCE";
			}
		} else {
			if ("incident".equals(module)) {
				return "INC_RELATE_ASSET";
			} else if ("problem".equals(module)) {
				return "PRB_RELATE_ASSET";
			} else {
				return "CHG_RELATE_ASSET";
			}
		}
	}

	/**
	 * 获取工单的正向关联关系
	 * 
	 * @param relateId
	 * @param typ
	 * @return
	 */
	public static List getRelations(String relateId, String typ) {
		if (StringUtils.isEmpty(relateId)) {
			return Collections.EMPTY_LIST;
		}
		try {
			return TicketRelationFacadeMgr.getInstance().getTicketRelationFacade().getRelations(relateId, typ);
		} catch (Exception e) {
			log.error("获取工单正向关联关系错误！", e);
			return Collections.EMPTY_LIST;
		}
	}

	/**
	 * 获取流程的关联关系
	 * 
	 * @param ownerId
	 * @return
	 */
	public static List<ProcCIRelate> getProcRelations(String ownerId) {
		if (StringUtils.isEmpty(ownerId)) {
			return Collections.EMPTY_LIST;
		}
		try {
			return TicketRelationFacadeMgr.getInstance().getProcRelationFacade().getRelations(ownerId);
		} catch (Exception e) {
			log.error("获取流程关联关系错误！", e);
			return Collections.EMPTY_LIST;
		}
	}

	/**
	 * 根据逗号分隔的资源ID逐个建立管理资源关联关系
	 * 
	 * @param selIds
	 * @return
	 */
	public static List getManageResourceRelationsByselIds(String selIds) {
		if (StringUtils.isEmpty(selIds)) {
			return Collections.EMPTY_LIST;
		}
		try {
			List<ManageCiRelation> list = new ArrayList<ManageCiRelation>();
			// Each comma-separated id becomes one ManageCiRelation with only its resId set, and
			// the object relate returns is collected. An exception partway through drops the list
			// built so far and returns the empty list.
			String[] selIdsList = selIds.split(",");
			for (int i = 0; i < selIdsList.length; i++) {
				ManageCiRelation manageCiRelation = new ManageCiRelation();
				manageCiRelation.setResId(selIdsList[i]);
				list.add(TicketRelationFacadeMgr.getInstance().getManageCiRelationFacade().relate(manageCiRelation));
			}
			return list;
		} catch (Exception e) {
			log.error("获取流程关联关系错误！", e);
			return Collections.EMPTY_LIST;
		}
	}
	/**
	 * 根据作业ID获取对应的数据定义字段
	 * 
	 * @param jobId
	 * @return
	 */
	public static List getJobDataDef(String jobId) {
		if (StringUtils.isEmpty(jobId)) {
			return Collections.EMPTY_LIST;
		}
		try {
			// Custom fields for a job are keyed by the prefix "JOB_" plus the id, so job 42 reads
			// the field set "JOB_42".
			return DynaModelFacadeMgr.getInstance().getDynaModelService().listCustomField("JOB_" + jobId);
		} catch (Exception e) {
			log.error("获取作业数据定义信息错误！", e);
			return Collections.EMPTY_LIST;
		}
	}

	/**
	 * 根据作业ID获取对应的维度定义
	 * 
	 * @param jobId
	 * @return
	 */
	public static List getJobDimDef(String jobId) {
		if (StringUtils.isEmpty(jobId)) {
			return Collections.EMPTY_LIST;
		}
		try {
			return JobFacadeMgr.getInstance().getJobFacade().getDims(jobId);
		} catch (Exception e) {
			log.error("获取作业维度定义信息错误！", e);
			return Collections.EMPTY_LIST;
		}
	}

	/**
	 * 根据作业实例ID获取对应的工单维度字段
	 * 
	 * @param jobRunId
	 * @return
	 */
	public static List getJobRunData(String jobRunId) {
		if (StringUtils.isEmpty(jobRunId)) {
			return Collections.EMPTY_LIST;
		}
		try {
			// The dimension rows are loaded first, then the run to find its job id, then that job.
			// A missing run or job raises an exception here, which yields the empty list.
			List<JobDataDimRun> result = JobFacadeMgr.getInstance().getJobRunFacade().getDimData(jobRunId);
			JobRun jobRun = JobFacadeMgr.getInstance().getJobRunFacade().loadJobRun(jobRunId);
			Job job = JobFacadeMgr.getInstance().getJobFacade().loadJob(jobRun.getJobId());
			for (JobDataDimRun jobDataDimRun : result) {
				// Every row must be a JobDataDimRunBean for the cast to succeed. All rows receive
				// the same Job instance.
				JobDataDimRunBean bean = (JobDataDimRunBean) jobDataDimRun;
				bean.setJob(job);
			}
			return result;
		} catch (Exception e) {
			log.error("获取作业执行工单维度信息错误！", e);
			return Collections.EMPTY_LIST;
		}
	}

	/**
	 * 渲染作业实例维度数据
	 * 
	 * @param field
	 * @return
	 */
	public static String renderJobRunDynaField(String dimRunId, DynaField field, boolean editable) {
		Render render = HTMLRender.getInstance();
		String rend = "";
		if (editable) {
			// Edit mode renders with the name prefix "_DimRunId_[" + dimRunId + "]_", so dimRunId
			// d1 gives "_DimRunId_[d1]_". Read-only mode returns the field's display value cast to
			// String.
			rend = (String) render.renderEdit("_DimRunId_[" + dimRunId + "]_", field);
		} else {
			rend = (String) field.getDisplayValue();
		}
		return rend;
	}

	/**
	 * 获取上传的文件列表
	 * 
	 * @param type
	 *            模块类型
	 * @param id
	 *            工单ID
	 * @return
	 */
	public static List getUploadFiels(String type, String id) {
		try {
			return AttachedFileItsmProxyImpl.getInstance().getFiles4Web(type, id);
		} catch (Exception e) {
			log.error("获取工单附件信息错误！", e);
			return Collections.EMPTY_LIST;
		}
	}

	/**
	 * 根据业务编码id获取业务编码信息
	 * 
	 * @param id
	 * @return
	 */
	public static BizCode getBizCode(String id) {
		if (StringUtils.isEmpty(id)) {
			return null;
		}
		try {
			return BizCodeFacadeMgr.getInstance().getBizCodeFacade().getBizCode(id);
		} catch (Exception e) {
			log.error("加载业务编码信息错误！", e);
			return null;
		}
	}

	/**
	 * 根据单位ID加载该单位相应信息
	 * 
	 * @param id
	 * @return
	 */
	public static Organization getOrganizationInfo(String id) {
		if (StringUtils.isEmpty(id)) {
			return null;
		}
		try {
			return UserServiceProvider.getInstance().getUserFacade().getOrganizationById(id);
		} catch (Exception e) {
			log.error("加载业务单位信息错误！", e);
			return null;
		}

	}

	/**
	 * 根据部门id加载部门信息
	 * 
	 * @param id
	 * @return
	 */
	public static DepartmentBean getDeptInfo(String id) {
		if (StringUtils.isEmpty(id)) {
			return null;
		}
		try {
			return UserServiceProvider.getInstance().getUserFacade().getDepartmentById(id);
		} catch (Exception e) {
			log.error("加载部门信息错误！", e);
			return null;
		}

	}

	/**
	 * 根据用户组id加载用户组信息
	 * 
	 * @param id
	 * @return
	 */
	public static UserGroupBean getUserGroupInfo(String id) {
		if (StringUtils.isEmpty(id)) {
			return null;
		}
		try {
			return UserServiceProvider.getInstance().getUserFacade().getUserGroupByGroupId(id);
		} catch (Exception e) {
			log.error("加载用户组信息错误！", e);
			return null;
		}

	}

	/**
	 * 根据用户id加载用户信息
	 * 
	 * @param userId
	 * @return
	 */
	public static UserBean getUserInfo(String userId) {
		if (StringUtils.isEmpty(userId)) {
			return null;
		}
		try {
			UserBean user = UserServiceProvider.getInstance().getUserFacade().getUserById(userId);
			// The department name is added only when the user has a department id and the
			// department loads. getDeptInfo returns null on its own errors, so the user still
			// comes back, just without a department name.
			if (user != null && !StringUtils.isEmpty(user.getDeptId())) {
				DepartmentBean dept = getDeptInfo(user.getDeptId());
				if (dept != null) {
					user.setDeptName(dept.getName());
				}
			}
			return user;
		} catch (Exception e) {
			log.error("加载用户信息错误！", e);
			return null;
		}
	}

	public static String getUserName(String userId) {
		if (StringUtils.isEmpty(userId)) {
			return null;
		}
		try {
			// Ids are split on commas, and each found user adds its name with ", " between names.
			// Ids with no user are skipped, so "u1,u2,u3" with u2 missing gives "A, C", and all
			// ids missing gives "" rather than null.
			String[] userIds=userId.split(",");
			StringBuilder sb =new StringBuilder();
			for(String id:userIds){
				UserBean user = UserServiceProvider.getInstance().getUserFacade().getUserById(id);
				if(user!=null){
					if(sb.length()>0){
						sb.append(", ");
					}
					sb.append(user.getName());
				}
			}
			return sb.toString();
		} catch (Exception e) {
			log.error("加载用户信息错误！", e);
			return null;
		}
	}
	
	public static String getRoleIdByRefer(String domainId, String referId) {
		// No blank check here, unlike the other lookups. Exceptions from the role reference logic
		// reach the caller, and a missing reference yields null.
		RoleReference roleReference = LogicManager.getInstance().getRoleReferenceLogic().getByKey(
				domainId, referId);
		return roleReference != null ? roleReference.getRoleId() : null;
	}

	/**
	 * 获取评论信息
	 * 
	 * @param kbId
	 * @return
	 */
	public static List getKbComments(String kbId, Map pageInfo) {
		if (StringUtils.isEmpty(kbId)) {
			return Collections.EMPTY_LIST;
		}
		try {
			PageInfoWrapper page = null;
			// Without pageInfo, a null page is passed and the facade decides the paging. With it,
			// pageSize defaults to 5 and curPage to 0. Either value may arrive as a Number or a
			// numeric String, and a non-numeric String makes parseInt throw, which yields the
			// empty list.
			if (pageInfo != null) {
				int pageSize = 5;
				Object temp = pageInfo.get("pageSize");
				if (temp instanceof Number) {
					pageSize = ((Number) pageInfo.get("pageSize")).intValue();
				} else if (temp instanceof String) {
					pageSize = Integer.parseInt((String) pageInfo.get("pageSize"));
				}
				temp = pageInfo.get("curPage");
				int curPage = 0;
				if (temp instanceof Number) {
					curPage = ((Number) pageInfo.get("curPage")).intValue();
				} else if (temp instanceof String) {
					curPage = Integer.parseInt((String) pageInfo.get("curPage"));
				}
				page = new PageInfoWrapper();
				page.setPageSize(pageSize);
				page.setCurPage(curPage);
			}
			return KnowledgeBaseFacadeMgr.getInstance().getKnowledgeBaseFacade().selectCommentsOfKnowledge(kbId, page);
		} catch (Exception e) {
			log.error("获取知识评论信息出错！", e);
			return Collections.EMPTY_LIST;
		}
	}

	public static int getKbGrade(String kbId){
		if (StringUtils.isEmpty(kbId)) {
			return 0;
		}
		try {
			return KnowledgeBaseFacadeMgr.getInstance().getKnowledgeBaseFacade().getKnowledgeGrade(kbId);
		} catch (Exception e) {
			log.error("获取知识评论等级错误！", e);
			return 0;
		}
	}
	/**
	 * 获取评论信息和分页详情
	 * 
	 * @param kbId
	 * @param pageInfo
	 * @return
	 */
	public static Map getKbCommentsAndPageOut(String kbId, Map pageInfo) {
		Map map = new HashMap();
		// On blank kbId or error getKbComments returns the empty list, which is not a PagedList,
		// so the comments are that list and the paging detail is empty.
		List result = getKbComments(kbId, pageInfo);
		if (!(result instanceof PagedList)) {
			map.put("comments", result);
			map.put("pageout", "");
			return map;
		}
		// Only a PagedList carries the counts that getPageOut needs, so the cast is done after the
		// instanceof test above.
		PagedList list = (PagedList) result;
		map.put("comments", list);
		map.put("pageout", getPageOut(list));
		return map;
	}

	/**
	 * 获取分页详情
	 * 
	 * @param list
	 * @return
	 */
	public static String getPageOut(PagedList list) {
		// pageIndex is zero-based: it is shown as pageIndex + 1, and the links pass zero-based
		// indexes to the page's gotoPage function. With pageIndex 1 and pagesCount 3, it shows
		// 第[2]页, links previous to gotoPage(0) and next to gotoPage(2), and links the last page to
		// gotoPage(2). The first and last entries are plain text on the first and last page.
		int recordsCount = list.getRecordsCount();
		int pagesCount = list.getPagesCount();
		int pageIndex = list.getPageIndex();
		StringBuffer sb = new StringBuffer();
		sb.append("总计").append(recordsCount).append("条").append("   ").append(" 共")
				.append(pagesCount).append("页").append("   ");
		sb.append("当前第[<font color='red'>").append(pageIndex + 1).append("</font>]页")
				.append("   ");
		if (list.isFirstPage()) {
			sb.append(" 首页 ");
		} else {
			sb.append("<a href='#' onclick='javascript:gotoPage(0);'> 首页 </a>");
		}
		if (list.isPreviousPageAvailable()) {
			sb.append("<a href='#' onclick='javascript:gotoPage(").append(
					pageIndex - 1).append(");'> 上一页 </a>");
		} else {
			sb.append(" 上一页 ");
		}
		if (list.isNextPageAvailable()) {
			sb.append("<a href='#' onclick='javascript:gotoPage(").append(
					pageIndex + 1).append(");'> 下一页 </a>");
		} else {
			sb.append(" 下一页 ");
		}
		if (list.isLastPage()) {
			sb.append(" 尾页 ");
		} else {
			sb.append("<a href='#' onclick='javascript:gotoPage(").append(
					pagesCount - 1).append(");'> 尾页 </a>");
		}
		return sb.toString();
	}

	/**
	 * 将sourceObj中的非空值赋给targetObj
	 * 
	 * @param targetObj
	 * @param sourceObj
	 * @param isForceOverwrite 是否强制覆盖，如果为true，则值为0的数字属性也会覆盖；否则，跳过值为0的数字属性
	 */
	public static void overWriteBizObjectValue(BizObject targetObj,
			BizObject sourceObj, boolean isForceOverwrite) {
		// Fields come from the source object's class and are written to the target by field code.
		// The target must be an InnerBizObject, or the cast fails.
		BizClass bizClass = sourceObj.getBizClass();
		List<BizField> fields = bizClass.getBizFields();
		for (BizField bizField : fields) {
			BizProperty sourceBizProperty = new BizPropertyImpl(bizField, sourceObj);
			Object value = sourceBizProperty.getValue();
			// A Number is parsed as a double, so Integer 0, Long 0 and 0.0 are all treated as zero
			// and skipped unless isForceOverwrite is true. A null value is never written, whatever
			// the flag.
			if (value instanceof Number
					&& Double.parseDouble(value.toString()) == 0 && !isForceOverwrite) {
				continue;
			}
			if(value!=null)
				((InnerBizObject)targetObj).setValue(sourceBizProperty.getBizField().getCode(), value);
		}
	}

	/**
	 * 获取知识审核信息
	 * 
	 * @param kbId
	 * @return
	 */
	public static List getKbAudits(String kbId) {
		if (StringUtils.isEmpty(kbId)) {
			return Collections.EMPTY_LIST;
		}
		// No try block here: facade exceptions reach the caller instead of becoming an empty list.
		return KnowledgeBaseFacadeMgr.getInstance().getKnowledgeBaseFacade().selectAuditsOfKnowledge(kbId);
	}

	/**
	 * 按对象类名对应的业务类创建字段值为默认值的BizObject
	 * 
	 * @param targetObject
	 * @return
	 */
	public static Object fillBizObjectWithDefaultValue(Object targetObject) {
		// The class code is the argument's simple class name in lower case, so an object of class
		// Incident looks up "incident". The argument itself is discarded: a new default-filled
		// object is returned. The loaded class must be a BizClassImpl for the cast to succeed.
		String bizClassCode = targetObject.getClass().getSimpleName().toLowerCase();
		BizClass bizClass = BizObjectFacadeMgr.getInstance().getBizObjectFacade().loadBizClassByCode(bizClassCode);
		targetObject = ((BizClassImpl) bizClass).createBizObjectWithDefaultValue();
		return targetObject;
	}
	
	/**
	 * 根据CMDB的实例ID获取CMDB的实例标识
	 */
	public static String getRelatedCiDisplayValue(String value){
		if(StringUtils.isEmpty(value))
			return "";
		// The id is looked up in the instance data region, and a blank id or unknown instance
		// gives "" rather than null.
		Instance inst = CMDBServiceFactory.getDefault().getDataService().getInstanceById(TrunkDataRegion.INSTANCE, value);
		if(inst == null)
			return "";
		return inst.getIdentifier();
	}
	
	/**
	 * 获取业务模块名称byId
	 * @param bizModuleId
	 * @return
	 */
	public static String getBizModuleName(String bizModuleId){
		String name="";
		// No blank check on the id. An unknown module gives "".
		BizModule bizModule = BizObjectFacadeMgr.getInstance().getBizModuleFacade().loadBizModule(bizModuleId);
		if(bizModule != null){
			name=bizModule.getName();
		}
		return name;
	}
	
}
