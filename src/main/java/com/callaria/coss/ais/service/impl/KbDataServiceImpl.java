/*
 * Serves knowledge-base lookups to remote callers over RMI, and each method hands its work to a
 * facade singleton. Lookups cover paged audited knowledge, biz-object and process-object
 * resolution, category labels, first comment or audit, user and department names with a CMDB
 * fallback, counts, boolean properties and resource or category domain ids. Most methods return
 * null for blank ids. The logger is the only shared state, so calls need no order.
 */
package com.callaria.coss.ais.service.impl;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.cmdb.api.data.Instance;
import com.callaria.cmdb.api.data.TrunkDataRegion;
import com.callaria.cmdb.api.service.CMDBServiceFactory;
import com.callaria.component.bizcode.bean.BizCode;
import com.callaria.component.bizcode.logic.BizCodeFacadeMgr;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.callaria.coss.ais.coredb.ReCoreDBindexDataProviderImpl;
import com.callaria.coss.ais.service.KbDataService;
import com.callaria.coss.user.acm.ResServiceProvider;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.DepartmentBean;
import com.callaria.coss.user.acm.entity.ResDomainMap;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.coss.user.acm.facade.ResourceFacade;
import com.callaria.coss.user.acm.logic.LogicManager;
import com.callaria.common.util.SystemProperties;
import com.callaria.dynabiz.bizobject.entity.AbstractBizObject;
import com.callaria.dynabiz.bizobject.logic.BizObjectAssistant;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacadeMgr;
import com.callaria.itil.kb.bean.Knowledge;
import com.callaria.itil.kb.bean.KnowledgeAudit;
import com.callaria.itil.kb.bean.KnowledgeComment;
import com.callaria.itil.kb.logic.KnowledgeBaseFacadeMgr;
import com.callaria.utils.StringUtil;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class KbDataServiceImpl extends UnicastRemoteObject implements
		KbDataService {
	/**
	 * The logger takes ReCoreDBindexDataProviderImpl's class, so debug lines from this service are
	 * filed under that category.
	 */
	private static final Log logger = LogFactory.getLog(ReCoreDBindexDataProviderImpl.class);

	private static final long serialVersionUID = 1L;

	/**
	 * The UnicastRemoteObject constructor exports the object for remote calls and throws
	 * RemoteException if export fails.
	 */
	public KbDataServiceImpl() throws RemoteException {
		super();
	}

	/**
	 * The query always asks the facade for audit status "3". When map is non-null it must hold
	 * Integer values under "curPage" and "pageSize". An empty result returns null rather than an
	 * empty list.
	 */
	@Override
	public List selectKnowledge(Knowledge knowledge, Map map)
			throws RemoteException {
		List list = null;
		PagedList pList = null;
		PageInfoWrapper page = null;
		if (map != null) {
			// A missing key unboxes null and throws NullPointerException; a non-Integer value
			// throws ClassCastException.
			int curPage = ((Integer) map.get("curPage")).intValue();
			int pageSize = ((Integer) map.get("pageSize")).intValue();
			page = new PageInfoWrapper(curPage, pageSize);
		}
		list = KnowledgeBaseFacadeMgr.getInstance().getKnowledgeBaseFacade()
				.selectAuditKnowledge("3", page);
		if (list == null || list.size() < 1) {
			return null;
		} else {
			// The facade result is assumed to be a PagedList, and its rows are copied into a plain
			// ArrayList so the caller does not receive the paged type.
			pList = (PagedList) list;
			list = new ArrayList();
			for (int i = 0; i < pList.size(); i++) {
				knowledge = (Knowledge) pList.get(i);
				list.add(knowledge);
			}
			return list;
		}
	}

	/**
	 * Resolves a biz object id to the id of its process object, returning null for a blank id or
	 * an unknown object.
	 */
	@Override
	public String getProcessObjectId(String id) throws RemoteException {
		if (StringUtil.isNullOrBlank(id)) {
			return null;
		}
		AbstractBizObject bo = (AbstractBizObject) BizObjectFacadeMgr.getInstance().getBizObjectFacade().loadBizObject(id);
		return bo == null ? null : bo.getProcessObjectId();
	}

	/**
	 * Returns the biz module id of a process object, or null when the id is blank or nothing
	 * loads.
	 */
	@Override
	public String getProcObjBizModuleId(String procObjId) throws RemoteException {
		if (StringUtil.isNullOrBlank(procObjId)) {
			return null;
		}
		ProcessObject processObj = ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().loadProcessObject(procObjId);
		return processObj == null ? null : processObj.getBizModuleId();
	}

	/**
	 * The id is a biz code id, and the code's label is returned as the category name.
	 */
	@Override
	public String getKbCategory(String id) throws RemoteException {
		if (StringUtil.isNullOrBlank(id)) {
			return null;
		}
		BizCode bizCode = BizCodeFacadeMgr.getInstance().getBizCodeFacade().getBizCode(id);
		return bizCode == null ? null : bizCode.getLabel();
	}
	
	/**
	 * No blank check is made here, so null or blank arguments go straight to BizObjectAssistant.
	 */
	public List getUploadFiels(String type, String id) throws RemoteException {
		List list = BizObjectAssistant.getUploadFiels(type, id);
		return list;
	}

	@Override
	public KnowledgeComment getKbComment(String processObjId)
			throws RemoteException {
		if (StringUtil.isNullOrBlank(processObjId)) {
			return null;
		}
		// The null second argument is passed as is, and only the first returned comment is kept,
		// in whatever order the facade gives.
		List comments = KnowledgeBaseFacadeMgr.getInstance().getKnowledgeBaseFacade().selectCommentsOfKnowledge(processObjId, null);
		if (comments != null && comments.size() > 0) {
			return (KnowledgeComment) comments.get(0);
		}
		return null;
	}

	@Override
	public KnowledgeAudit getKbAudit(String processObjId)
			throws RemoteException {
		if (StringUtil.isNullOrBlank(processObjId)) {
			return null;
		}
		List<KnowledgeAudit> audits = KnowledgeBaseFacadeMgr.getInstance().getKnowledgeBaseFacade().selectAuditsOfKnowledge(processObjId);
		if (audits != null && audits.size() > 0) {
			return audits.get(0);
		}
		return null;
	}

	@Override
	public String getUserNameById(String userId) throws RemoteException {
		if (StringUtil.isNullOrBlank(userId)) {
			return null;
		}
		UserBean operator = UserServiceProvider.getInstance().getUserFacade().getUserById(userId);
		// A user who exists but has a blank name also falls through to the CMDB lookup.
		if (operator != null && !StringUtil.isNullOrBlank(operator.getName())) {
			return operator.getName();
		}
		//操作人可能是CMDB的资源实例，此处重新获取实例的名称
		Instance user = CMDBServiceFactory.getDefault().getDataService().getInstanceById(TrunkDataRegion.INSTANCE, userId);
		return user == null ? null : user.getDisplayName();
	}

	/**
	 * Unlike getUserNameById, there is no blank check, so deptId goes unchanged to both the user
	 * facade and CMDB.
	 */
	@Override
	public String getDepartmentById(String deptId) throws RemoteException {
		DepartmentBean department = UserServiceProvider.getInstance().getUserFacade().getDepartmentById(deptId);
		if (department != null && !StringUtil.isNullOrBlank(department.getName())) {
			return department.getName();
		}
		Instance dept = CMDBServiceFactory.getDefault().getDataService().getInstanceById(TrunkDataRegion.INSTANCE, deptId);
		return dept == null ? null : dept.getDisplayName();
	}

	@Override
	public long selectKnowledgeNum(String auditStatus) throws RemoteException {
		return KnowledgeBaseFacadeMgr.getInstance().getKnowledgeBaseFacade().selectKnowledgeNum(auditStatus);
	}

	@Override
	public boolean getPropertyValue(String key) throws RemoteException {
		return SystemProperties.getBoolean(key);
	}
	
	@Override
	public String getDomainIdByResId(String resId) throws RemoteException {
		if (StringUtil.isNullOrBlank(resId)) {
			return null;
		}
		// The start time is taken before the query so that the debug line reports the query's
		// elapsed milliseconds.
		Date date = new Date();
		List<String> resDomainMaps = LogicManager.getInstance().getResDomainMapLogic().queryDomainIdByResId(resId);
		logger.debug(String.format("查询配置项%s的关联域用时%s毫秒", resId, (new Date().getTime() - date.getTime())));
		String domainId = "";
		// Each id is prefixed with a comma, so ["d1","d2"] builds ",d1,d2".
		for (String resDomainMap : resDomainMaps) {
			domainId = domainId + "," + resDomainMap;
		}
		// substring(1) drops the leading comma, turning ",d1,d2" into "d1,d2". No ids yield "".
		return StringUtil.isNullOrBlank(domainId) ? "" : domainId.substring(1, domainId.length());
	}

	@Override
	public String getDomainIdByCateId(String cateId) throws RemoteException {
		if (StringUtil.isNullOrBlank(cateId)) {
			return null;
		}
		ResourceFacade resourceFacade = ResServiceProvider.getInstance().getResFacade();
		// The category id is looked up as a resource instance of biz type
		// "itsm_kb_knownledgeType", and its domains are then read by the resource's own id.
		ResourceInstance resource = resourceFacade.getResourceInstanceByBizId("itsm_kb_knownledgeType", cateId);
		// An unknown cateId has no resource instance and returns null.
		if (resource == null) {
			return null;
		}
		List<Domain> domains = resourceFacade.getDomainsByResource(resource.getId());
		String domainId = "";
		for (Domain domain : domains) {
			domainId = domainId + "," + domain.getId();
		}
		// The join matches getDomainIdByResId: "," between ids, and "" when the resource has no
		// domains.
		return StringUtil.isNullOrBlank(domainId) ? "" : domainId.substring(1, domainId.length());
	}

	/**
	 * Rows are grouped by resource id into one map value per resource. An empty or null id list
	 * returns an immutable empty map.
	 */
	@Override
	public Map<String, String> getDomainMapByResIds(List<String> ids) throws RemoteException {
		if (ids == null || ids.size() < 1) {
			return Collections.emptyMap();
		}
		Map<String, String> map = new HashMap<String, String>();
		List<String> keys = new ArrayList<String>();
		List<ResDomainMap> resDomainMaps = LogicManager.getInstance().getResDomainMapLogic().queryDomainIdByResIds(ids);
		for (ResDomainMap resDomainMap : resDomainMaps) {
			// keys mirrors the map's key set. A repeated resId is joined through List.toString
			// with its brackets stripped, so the separator here is ", " rather than ",". For rows
			// (r1,d1),(r1,d2),(r1,d3), r1 becomes "d1", then "d1, d2", then "d1, d2, d3".
			if (keys.contains(resDomainMap.getResId())) {
				List<String> values = new ArrayList<String>();
				values.add(map.get(resDomainMap.getResId()));
				values.add(resDomainMap.getDomainId());
				map.put(resDomainMap.getResId(), values.toString().substring(1, values.toString().length() - 1));
			}else {
				keys.add(resDomainMap.getResId());
				map.put(resDomainMap.getResId(), resDomainMap.getDomainId());
			}
		}
		return map;
	}

}
