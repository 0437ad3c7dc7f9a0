/*
 * Maintains the links between resources and ACM domains, stored as ResDomainMap records through
 * the ResDomainMapLogic from LogicManager. The single-resource updateAssociation reads a
 * resource's current links, sorts them against the wanted domain ids and merges the two sequences,
 * deleting links found only in the old set and adding those found only in the new one; the array
 * form repeats this per resource and then writes an audit message. Deleting a link created
 * together with its resource is skipped unless deleteCreateRes is true. queryResources pages CMDB
 * instances of a template, filtered to the current domain by an extra SQL condition.
 */
package com.callaria.coss.user.acm.facade.impl;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.domain.logic.DomainLogicManager;
import com.callaria.cmdb.api.data.Instance;
import com.callaria.cmdb.api.data.TrunkDataRegion;
import com.callaria.cmdb.api.model.QueryCondition;
import com.callaria.cmdb.api.model.QueryOperator;
import com.callaria.cmdb.api.model.QueryRequest;
import com.callaria.cmdb.api.model.Template;
import com.callaria.cmdb.api.service.CMDBServiceFactory;
import com.callaria.common.util.ItsmAuditLogger;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.user.acm.entity.DomainView;
import com.callaria.coss.user.acm.entity.ResDomainMap;
import com.callaria.coss.user.acm.facade.ResourceDomainFacade;
import com.callaria.coss.user.acm.logic.LogicManager;
import com.callaria.coss.user.acm.logic.ResDomainMapLogic;
import com.callaria.itil.common.AppContextMgr;

import edu.emory.mathcs.backport.java.util.Arrays;
import edu.emory.mathcs.backport.java.util.Collections;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ResourceDomainFacadeImpl implements ResourceDomainFacade{

	/**
	 * Shared audit logger; only the batch updateAssociation writes to it.
	 */
	private ItsmAuditLogger auditlog = ItsmAuditLogger.getInstance();

	public ResDomainMapLogic getResDomainMapLogic(){
		return LogicManager.getInstance().getResDomainMapLogic();
	}

	public void updateAssociation(String[] resIds, String[] domainIds,
			boolean deleteCreateRes) {
		// Null arrays throw before any link changes; empty arrays are accepted and handled by the
		// per-resource call.
		if (resIds == null || domainIds == null)
			throw new NullPointerException();
		for (String resId : resIds) {
			updateAssociation(resId, domainIds, deleteCreateRes);
		}
		// Names are gathered only after every update has returned, so an exception during an
		// update propagates before anything is audited.
		Instance res = null;
		String resNames = null;
		for (String resId : resIds) {
			res = CMDBServiceFactory.getDefault().getDataService().getInstanceById(TrunkDataRegion.INSTANCE, resId);
			if (res != null) {
				// Builds a comma-joined list; resources named R1 and R2 give 资源R1，资源R2, and ids
				// without a CMDB instance are skipped.
				if (resNames == null)
					resNames = "资源" + res.getDisplayName();
				else
					resNames = resNames + "，资源" + res.getDisplayName();
			}
		}
		Domain domain = null;
		String domainNames = null;
		for (String domainId : domainIds) {
			domain = DomainLogicManager.getInstance().getDomainLogic()
					.getDomainById(domainId);
			if (domain != null) {
				if (domainNames == null)
					domainNames = "域" + domain.getName();
				else
					domainNames = domainNames + "，域" + domain.getName();
			}
		}
		// For R1 and R2 shared to domain D1 the message reads 共享资源R1，资源R2到域D1.
		String message = "共享" + resNames + "到" + domainNames;
		auditlog.audit(message, 3);
		
	}

	private void deleteAll(ResDomainMap[] associations, int start,
			boolean deleteCreateRes) {
		// Deletes every association from start to the end, each subject to the createRes rule in
		// delete(ResDomainMap, boolean).
		for (int i = start; i < associations.length; i++) {
			delete(associations[i], deleteCreateRes);
		}
	}

	private void addAll(String[] ids, int start, ResDomainMap association) {
		// Reuses one association object, overwriting its domain id before each add, so each
		// addResToDomain call sees the next domain.
		for (int i = start; i < ids.length; i++) {
			association.setDomainId(ids[i]);
			add(association);
		}
	}

	private void delete(ResDomainMap association, boolean deleteCreateRes) {
		// Skips the delete only when deleteCreateRes is false and the link was created with its
		// resource; flag false with createRes true keeps the link, flag false with createRes false
		// removes it.
		if (!(deleteCreateRes || !association.isCreateRes()))
			return;
		delete(association);
	}

	private void add(ResDomainMap association) {
		getResDomainMapLogic().addResToDomain(association);
	}

	private void delete(ResDomainMap association) {
		getResDomainMapLogic().deleteResFromDomain(association);
	}

	/**
	 * Orders associations by domain id with String.compareTo, the same order the new id strings
	 * get from sorting, which the merge relies on.
	 */
	private static final Comparator<ResDomainMap> DOMAIN_ID_COMP = new Comparator<ResDomainMap>() {
		public int compare(ResDomainMap o1, ResDomainMap o2) {
			return o1.getDomainId().compareTo(o2.getDomainId());
		}
	};

	private String getCurrentDomainId() {
		return AppContextMgr.getCurrentDomain().getId();
	}

	public void updateAssociation(String resId, String[] domainIds,
			boolean deleteCreateRes) {
		if (resId == null || domainIds == null)
			throw new NullPointerException();
		// All current links of the resource, whatever createRes they carry.
		ResDomainMap[] original = getAssociationsByResourceId(resId);
		if (original.length == 0 && domainIds.length == 0)
			return;
		int i = 0, j = 0;
		// Links added by an update are marked createRes FALSE; the domain id is filled in before
		// each add.
		ResDomainMap association = new ResDomainMap(null, resId, Boolean.FALSE);
		// With no current links every new id is added; with no new ids every current link goes
		// through the createRes-aware delete.
		if (original.length == 0) {
			addAll(domainIds, 0, association);
			return;
		} else if (domainIds.length == 0) {
			deleteAll(original, 0, deleteCreateRes);
			return;
		}

		// 两个有序序列归并比较：只在原关联中的删除，只在新域ID中的添加
		Arrays.sort(original, DOMAIN_ID_COMP);
		Arrays.sort(domainIds);
		ResDomainMap oldMap = original[i];
		String newDomainId = domainIds[j];
		// Merge trace: old domains A, C and new B, C, D give delete A, add B, keep C, then the
		// trailing addAll adds D.
		int comped = oldMap.getDomainId().compareTo(newDomainId);

		while (true) {
			if (i < original.length && j < domainIds.length) {
				// Equal ids mean the link already exists; both indexes advance with no service
				// call.
				while (comped == 0) {
					i++;
					j++;
					if (i < original.length && j < domainIds.length) {
						oldMap = original[i];
						newDomainId = domainIds[j];
						comped = oldMap.getDomainId().compareTo(newDomainId);
						continue;
					}
					break;
				}
			}
			// New ids are used up, so every remaining old link is deleted and nothing is left to
			// add.
			if (j >= domainIds.length) {
				deleteAll(original, i, deleteCreateRes);
				return;
			}
			if (i < original.length) {
				// Old ids smaller than the current new id exist only in the old set and are
				// deleted.
				while (comped < 0) {
					delete(oldMap, deleteCreateRes);
					if (++i >= original.length)
						break;
					oldMap = original[i];
					comped = oldMap.getDomainId().compareTo(newDomainId);
				}
			}
			// Old links are used up; the loop ends and the addAll below adds the new ids from j
			// onward.
			if (i >= original.length)
				break;
			if (j < domainIds.length) {
				// New ids smaller than the current old id have no link yet and are added.
				while (comped > 0) {
					association.setDomainId(newDomainId);
					add(association);
					j++;
					if (j >= domainIds.length)
						break;
					newDomainId = domainIds[j];
					comped = oldMap.getDomainId().compareTo(newDomainId);
				}
			}
		}
		// Adds every new id the merge has not consumed.
		addAll(domainIds, j, association);
	}

	private ResDomainMap[] getAssociationsByResourceId(String resId) {
		List<ResDomainMap> list = queryAssociations(resId, null, null);
		return list.toArray(new ResDomainMap[list.size()]);
	}

	public List<ResDomainMap> queryAssociations(String resId, String domainId,
			Boolean createRes) {
		// Null arguments go into the condition unchanged; how they match is decided by
		// queryResDomainMapsByCondition.
		ResDomainMap condition = new ResDomainMap(domainId, resId, createRes);
		return getResDomainMapLogic().queryResDomainMapsByCondition(condition);
	}

	public void addAssociation(String resId, String domainId, boolean createRes) {
		if (resId == null)
			throw new NullPointerException();
		// A null domain id means the domain of the current application context.
		if (domainId == null)
			domainId = getCurrentDomainId();
		ResDomainMap association = new ResDomainMap(domainId, resId,
				createRes ? Boolean.TRUE : Boolean.FALSE);
		add(association);
	}

	public void removeAssociation(String resId, String domainId,
			boolean deleteCreateRes) {
		if (resId == null)
			throw new NullPointerException();
		if (domainId == null)
			domainId = getCurrentDomainId();
		// createRes stays null when deleteCreateRes is true and is FALSE otherwise, so the
		// condition given to deleteResFromDomain differs by flag.
		ResDomainMap association = new ResDomainMap(domainId, resId,
				deleteCreateRes ? null : Boolean.FALSE);
		delete(association);
	}

	public List<DomainView> queryDomains(String resId, Boolean createRes) {
		List<ResDomainMap> list = queryAssociations(resId, null, createRes);
		if (list.isEmpty())
			return Collections.emptyList();
		List<DomainView> result = new ArrayList<DomainView>(list.size());
		for (ResDomainMap association : list) {
			DomainView domainView = new DomainView();
			domainView.setId(association.getDomainId());
			domainView.setTime(association.getOperTime());
			domainView.setCreateRes(association.isCreateRes());
			// Each link's domain is looked up so the view can show the domain name as its text.
			Domain domain = DomainLogicManager.getInstance().getDomainLogic()
					.getDomainById(association.getDomainId());
			domainView.setText(domain.getName());
			result.add(domainView);
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public List<Instance> queryResources(Map properties) {
		PageInfoWrapper pager = new PageInfoWrapper();
		// page.size and page.start may be an Integer or a numeric String; any other type throws
		// IllegalArgumentException, and a non-numeric string throws NumberFormatException from
		// Integer.valueOf.
		Integer size = convertToInteger(properties.get("page.size"));
		Integer start = convertToInteger(properties.get("page.start"));
		if (size != null)
			pager.setPageSize(size);
		if (start != null)
			pager.setStart(start);
		// A Template under templet wins; otherwise templet.id is resolved through the CMDB model
		// service, and having neither throws IllegalArgumentException.
		Template templet = (Template)properties.get("templet");
		if (templet == null) {
			String templetId = (String) properties.get("templet.id");
			if (templetId == null) {
				throw new IllegalArgumentException("Templet未指定");
			}
			templet = CMDBServiceFactory.getDefault().getModelService().getTemplateById(templetId);
		}
		 String domainId=(String)properties.get("domainId");
		 if(domainId==null){
			 domainId=getCurrentDomainId();
		 }
		
		// Runs the paged CMDB query by template code with the pager's page index and size; the
		// domain filter is built inside queryInstanceWithDomainInfo.
		return Arrays.asList(queryInstanceWithDomainInfo(templet.getCode(),pager.getCurPage(), pager.getPageSize()));
	}

	private Integer convertToInteger(Object o) {
		if (o == null)
			return null;
		if (o instanceof Integer)
			return (Integer) o;
		if (o instanceof String)
			return Integer.valueOf((String) o);
		throw new IllegalArgumentException();
	}
	
	private String getDomainFilterSql(String domainId) {
	    // Builds an exists clause keeping instances whose resourceId has a res_domain_obj_map row
	    // for the domain; single quotes are doubled, so a'b becomes 'a''b' in the literal.
	    StringBuilder filterSb = new StringBuilder(" exists (select rdm.res_id from res_domain_obj_map rdm where ")
	            .append("resourceId").append(" = rdm.res_id").append(" and rdm.domain_id='")
	            .append(domainId == null ? null : domainId.replace("'", "''")).append("')");
	    return filterSb.toString();
	}
	//查询符合当前切换域的资源
	private Instance[] queryInstanceWithDomainInfo(String templetCode, int curPage, int pageSize) {
		 String domainId=getCurrentDomainId();
	        QueryRequest request = new QueryRequest();
	        // The filter SQL travels as an extQuerySql condition with the EQUALS operator code,
	        // sent to the CMDB data service together with the page index and size.
	        QueryCondition condition = new QueryCondition("extQuerySql", QueryOperator.EQUALS.getCode(), getDomainFilterSql(domainId));
	        request.addCondition(condition);
	        request.setPageIndex(curPage);
	        request.setPageSize(pageSize);
		return CMDBServiceFactory.getDefault().getDataService().getInstanceByQuery(TrunkDataRegion.INSTANCE, templetCode, request);	
    }
	
	

}
