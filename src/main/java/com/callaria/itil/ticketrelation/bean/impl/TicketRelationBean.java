/*
 * Models a link of relation type typ between a main ticket and a child ticket. It loads either end
 * on demand and builds the link's display name and view URLs. Each ticket is loaded under the main
 * or child ticket type that the relation type declares, and that type picks the ticket callback or
 * the process-object facade. A URL comes from two message lookups: the relation key gives the
 * related ticket type, and that type gives the view URL. An anonymity flag is added when no user
 * is logged in.
 */
package com.callaria.itil.ticketrelation.bean.impl;

import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.beans.enhance.BeanEnhancer;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;
import com.callaria.itil.ticketrelation.RelationConstants;
import com.callaria.itil.ticketrelation.bean.TicketRelation;

import java.lang.reflect.Method;
import java.util.Date;

import net.sf.cglib.proxy.MethodProxy;

/**
 * 工单关联关系
 */
public class TicketRelationBean implements TicketRelation, RelationConstants {
	private static final String[] NULL_STR_ARRAY = new String[0];

	private String id;

	private String mainId;

	private String childId;

	private String typ;
	private String memo;

	/**
	 * Child ids kept as one comma-separated string and split on each read.
	 */
	public String childrenId;

	public void setChildId(String childId) {
		this.childId = childId;
	}

	public String getChildId() {
		return childId;
	}

	public void setTyp(String typ) {
		this.typ = typ;
	}

	public String getTyp() {
		return typ;
	}

	public void setMainId(String mainId) {
		this.mainId = mainId;
	}

	public String getMainId() {
		return mainId;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getMemo() {
		return memo;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String[] getChildrenId() {
		// null gives an empty array, "a,b" gives ["a","b"], and an empty string gives a single
		// empty element.
		if (childrenId == null) {
			return NULL_STR_ARRAY;
		} else {
			return childrenId.split(",");
		}
	}

	public void setChildrenId(String childrenId) {
		this.childrenId = childrenId;
	}

	public Ticket getChildTicket() {
		// Returns null when typ is null or names no known relation type. Otherwise childId is
		// loaded under the relation's child ticket type.
		TicketTypeOfRelation ttor = getRelationType();
		if (ttor == null) {
			return null;
		}

		return loadTicket(ttor.getChildTicketType(), childId);
	}

	public Ticket getMainTicket() {
		TicketTypeOfRelation ttor = getRelationType();
		if (ttor == null) {
			return null;
		}

		return loadTicket(ttor.getMainTicketType(), mainId);
	}

	private TicketTypeOfRelation getRelationType() {
		if (typ == null) {
			return null;
		} else {
			return TicketTypeOfRelation.getRelationType(typ);
		}
	}

	private Ticket loadTicket(String ticketType, String ticketId) {
		// If either value is missing the lookup returns null before any facade is touched.
		if (ticketType == null || ticketId == null) {
			return null;
		}

		// 定义为非流程关联的工单类型在这里加入
		if ("job".equals(ticketType) || "jobRun".equals(ticketType)
				|| "cm_ci_vindicate".equals(ticketType)) {
			return TicketFacadeMgr.getInstance().getTicketCallback(ticketType).loadTicket(ticketId);
		}

		// Every other ticket type is loaded through the process-object facade by id alone, without
		// passing the type.
		return BizObjectFacadeMgr.getInstance().getProcessObjectFacade().loadTicket(ticketId);
	}
	
	public String getRelationTypeName() {
		return TicketTypeOfRelation.getRleationTypeName(getTyp());
	}
	
	public String getRelationUrl() {
		// The first lookup maps the relation type to the related ticket type, and the second maps
		// that type to its view URL, which may be null.
		String related = AppContextMgr.getText("itil.ticket.relation." + typ);
		String url = AppContextMgr.getText("itil.ticket.viewUrl." + related);
		if (url != null && AppContextMgr.getCurrentUser() == null) {
			//如果匿名用户，需打开匿名开关
			int index = url.indexOf('?');
			// A URL without a query string is returned unchanged. "/v.action?id=" becomes
			// "/v.action?anonymity=true&id=".
			if (index > -1)
				url = url.substring(0, index + 1) + "anonymity=true&" + url.substring(index + 1);
		}
		return url;
	}

	public String getReversedRelationUrl() {
		// Mirrors getRelationUrl but reads the reverse-relation key instead.
		String related = AppContextMgr.getText("itil.ticket.reverseRelation." + typ);
		String url = AppContextMgr.getText("itil.ticket.viewUrl." + related);
		if (url != null && AppContextMgr.getCurrentUser() == null) {
			//如果匿名用户，需打开匿名开关
			int index = url.indexOf('?');
			if (index > -1)
				url = url.substring(0, index + 1) + "anonymity=true&" + url.substring(index + 1);
		}
		return url;
	}

	/**
	 * 功能描述：空代理，实现和其他类型的工单保持一致。
	 */
	protected class MuteTicket extends BeanEnhancer implements Ticket {
		private String ticketType;

		public MuteTicket(String ticketType) {
			this.ticketType = ticketType;
		}

		protected Object intercept(MethodProxy proxy, Method method, Object[] args) throws Throwable {
			return NULL;
		}

		public String getType() {
			return ticketType;
		}

		public String getTitle() {
			return null;
		}

		public String getProcessId() {
			return null;
		}

		public String getProcessName() {
			return null;
		}

		public String getStatus() {
			return null;
		}

		public void setProcessId(String processId) {
		}

		public void setStatus(String status) {
		}

		public Date getCreateTime() {
			return null;
		}

		public String getId() {
			return null;
		}

		public void setId(String id) {
		}

		public String getProcessEngineId() {
			return null;
		}

		public void setProcessEngineId(String processEngineId) {
		}
	}
}
