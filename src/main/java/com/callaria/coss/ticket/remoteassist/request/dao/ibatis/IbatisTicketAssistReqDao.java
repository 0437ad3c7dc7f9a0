/*
 * Persists ticket assistance requests through iBATIS SQL maps. Each method prefixes its statement
 * name with NAME_SPACE and passes an id, the entity or a small parameter map to the inherited
 * template. Paged reads use the paged template from the superclass, and the rest use the plain
 * one.
 */
package com.callaria.coss.ticket.remoteassist.request.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.ibatis.PagedSqlMapClientDaoSupport;
import com.callaria.coss.ticket.remoteassist.request.dao.TicketAssistRequestDao;
import com.callaria.coss.ticket.remoteassist.request.entity.TicketAssistRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class IbatisTicketAssistReqDao extends PagedSqlMapClientDaoSupport implements TicketAssistRequestDao {
	/**
	 * Statement ids resolve as this prefix plus the statement name, for example
	 * "remoteassist.request.insertRequest".
	 */
	public static final String NAME_SPACE = "remoteassist.request.";

	@Override
	public void deleteRequest(String id) {
		this.getSqlMapClientTemplate().delete(NAME_SPACE + "deleteRequest", id);

	}

	@Override
	public void insertRequest(TicketAssistRequest taq) {
		// An id the caller already set is kept. A null or empty id gets a fresh UUID, written back
		// to the entity, so the caller sees it after the insert.
		if (StringUtils.isEmpty(taq.getId()))
			taq.setId(UUID.getUUID());
		this.getSqlMapClientTemplate().insert(NAME_SPACE + "insertRequest", taq);
	}

	@Override
	public TicketAssistRequest loadRequest(String id) {
		return (TicketAssistRequest) this.getSqlMapClientTemplate().queryForObject(NAME_SPACE + "loadRequest", id);
	}

	public List<TicketAssistRequest> selectRequests(TicketAssistRequest cond, PageInfoWrapper page) {
		// A null page falls back to the shared DEF_NONE_PAGED setting, and only its page size
		// reaches the query.
		if (page == null)
			page = PageInfoWrapper.DEF_NONE_PAGED;

		return this.getPagedSqlMapClientTemplate().queryForPaginatedList(NAME_SPACE + "selectRequests", cond, page.getPageSize());
	}

	@Override
	public void updateRequestAsAccepted(String id, String assistProcObjId) {
		// The update statements take named parameters, so the id and the second value travel
		// together in one map keyed by name.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("assistProcObjId", assistProcObjId);

		this.getSqlMapClientTemplate().update(NAME_SPACE + "updateRequestAsAccepted", params);
	}

	@Override
	public void updateRequestAsRejected(String id, String opinion) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("opinion", opinion);

		this.getSqlMapClientTemplate().update(NAME_SPACE + "updateRequestAsRejected", params);
	}

}
