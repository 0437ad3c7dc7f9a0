/*
 * Defines the string codes for relation types between tickets (incident, problem, change,
 * knowledge) and between tickets and assets or resources. The nested TicketTypeOfRelation keeps a
 * static map from each registered code to its main and child ticket types, filled once in a static
 * block. It offers lookup in both directions, plus message-key lookups for display names. Not
 * every code is registered: the AFFECT_CI codes and TYP_CHG_2_CIVINDICATE have no entry, so
 * lookups for them give null.
 */
package com.callaria.itil.ticketrelation;

import com.callaria.itil.common.AppContextMgr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public interface RelationConstants {

	/**
	 * An immutable pair of main and child ticket types; instances are created only inside this
	 * class, for the map entries and for reverse-lookup probes.
	 */
	public static final class TicketTypeOfRelation {
		public static final String TICKET_TYPE_NAME_PREFIX = "itil.ticket.type.";//ITIL单据类型:
		public static final String TICKET_RELATION_TYPE_NAME_PREFIX = "itil.ticket.relation.type.";//ITIL单据关联关系类型:
		private String mainTicketType;
		private String childTicketType;

		/**
		 * Keyed by relation code and holding 14 entries, each with non-null types, so equals on a
		 * stored value never meets a null field of its own.
		 */
		private static Map<String, TicketTypeOfRelation> ticketTypeOfRelation;
		static {
			ticketTypeOfRelation = new HashMap<String, TicketTypeOfRelation>();
			ticketTypeOfRelation.put(RelationConstants.TYP_INC_2_PRB,
					new TicketTypeOfRelation("incident", "problem"));
			ticketTypeOfRelation.put(RelationConstants.TYP_INC_2_CHG,
					new TicketTypeOfRelation("incident", "change"));
			ticketTypeOfRelation.put(RelationConstants.TYP_PRB_2_CHG,
					new TicketTypeOfRelation("problem", "change"));
			ticketTypeOfRelation.put(RelationConstants.TYP_CHG_2_KNG,
					new TicketTypeOfRelation("change", "knowledge"));
			ticketTypeOfRelation.put(RelationConstants.TYP_INC_2_KNG,
					new TicketTypeOfRelation("incident", "knowledge"));
			ticketTypeOfRelation.put(RelationConstants.TYP_PRB_2_KNG,
					new TicketTypeOfRelation("problem", "knowledge"));

			// These REF codes map to the same pairs as TYP_INC_2_KNG and TYP_PRB_2_KNG. A reverse
			// lookup of incident or problem with knowledge may therefore return either code,
			// depending on HashMap iteration order.
			ticketTypeOfRelation.put(RelationConstants.TYP_INC_REF_KNG,
					new TicketTypeOfRelation("incident", "knowledge"));
			ticketTypeOfRelation.put(RelationConstants.TYP_PRB_REF_KNG,
					new TicketTypeOfRelation("problem", "knowledge"));
			
			ticketTypeOfRelation.put(RelationConstants.TYP_INC_RELATING_ASSET,
					new TicketTypeOfRelation("incident", ASSET_TICKET_TYPE));
			ticketTypeOfRelation.put(RelationConstants.TYP_PRB_RELATING_ASSET,
					new TicketTypeOfRelation("problem", ASSET_TICKET_TYPE));
			ticketTypeOfRelation.put(RelationConstants.TYP_CHG_RELATING_ASSET,
					new TicketTypeOfRelation("change", ASSET_TICKET_TYPE));
			
			ticketTypeOfRelation.put(RelationConstants.TYP_INC_RELATING_RESOURCE,
					new TicketTypeOfRelation("incident", RESOURCE_TICKET_TYPE));
			ticketTypeOfRelation.put(RelationConstants.TYP_PRB_RELATING_RESOURCE,
					new TicketTypeOfRelation("problem", RESOURCE_TICKET_TYPE));	
			ticketTypeOfRelation.put(RelationConstants.TYP_CHG_RELATING_RESOURCE,
					new TicketTypeOfRelation("change", RESOURCE_TICKET_TYPE));	
			
		}

		private TicketTypeOfRelation(String mainTicketType,
				String childTicketType) {
			this.mainTicketType = mainTicketType;
			this.childTicketType = childTicketType;
		}

		/**
		 * Returns null for a code that was never registered.
		 */
		public static TicketTypeOfRelation getRelationType(String relationType) {
			return ticketTypeOfRelation.get(relationType);
		}

		/**
		 * Builds a probe pair and scans every entry with equals, returning the first matching code
		 * or null. Null arguments only fail to match, because the stored value's equals is the one
		 * called. Example: problem and change gives problem_2_change.
		 */
		public static String getRelationType(String mainTicketType,
				String childTicketType) {
			TicketTypeOfRelation ticketTypeOfRelation = new TicketTypeOfRelation(
					mainTicketType, childTicketType);
			Set<Entry<String, TicketTypeOfRelation>> entrySet = TicketTypeOfRelation.ticketTypeOfRelation
					.entrySet();
			for (Iterator<Entry<String, TicketTypeOfRelation>> iterator = entrySet
					.iterator(); iterator.hasNext();) {
				Entry<String, TicketTypeOfRelation> entry = iterator.next();
				if (entry.getValue().equals(ticketTypeOfRelation))
					return entry.getKey();
			}

			return null;
		}

		/**
		 * Looks up the display text for the key prefix plus the code, e.g.
		 * itil.ticket.relation.type.incident_2_problem.
		 */
		public static String getRleationTypeName(String relationType) {
			return AppContextMgr.getText(TICKET_RELATION_TYPE_NAME_PREFIX
					+ relationType);
		}

		/**
		 * Works the same way for ticket types, e.g. itil.ticket.type.change.
		 */
		public static String getTicketTypeName(String ticketType) {
			return AppContextMgr.getText(TICKET_TYPE_NAME_PREFIX + ticketType);
		}

		public String getChildTicketType() {
			return childTicketType;
		}

		public String getMainTicketType() {
			return mainTicketType;
		}

		/**
		 * Two pairs are equal when both the main and the child types match.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == null || obj == null
					|| (obj instanceof TicketTypeOfRelation) == false)
				return false;
			TicketTypeOfRelation ticketTypeOfRelation = (TicketTypeOfRelation) obj;
			return this.childTicketType.equals(ticketTypeOfRelation.childTicketType) && this.mainTicketType.equals(ticketTypeOfRelation.mainTicketType);
		}

	}
	/**
	 * 事件与问题
	 */
	public static final String TYP_INC_2_PRB = "incident_2_problem";

	/**
	 * 事件与变更
	 */
	public static final String TYP_INC_2_CHG = "incident_2_change";

	/**
	 * 问题与变更
	 */
	public static final String TYP_PRB_2_CHG = "problem_2_change";

	/**
	 * 变更与知识
	 */
	public static final String TYP_CHG_2_KNG = "change_2_kb";

	/**
	 * 事件与知识
	 */
	public static final String TYP_INC_2_KNG = "incident_2_kb";

	/**
	 * 问题与知识
	 */
	public static final String TYP_PRB_2_KNG = "problem_2_kb";

	public static final String TYP_INC_REF_KNG = "INC_REF_KNG";
	public static final String TYP_PRB_REF_KNG = "PRB_REF_KNG";

	/**
	 * No map entry exists for these three codes or for the one below.
	 */
	public static final String TYP_INC_AFFECT_CI = "INC_AFFECT_CI";
	public static final String TYP_PRB_AFFECT_CI = "PRB_AFFECT_CI";
	public static final String TYP_CHG_AFFECT_CI = "CHG_AFFECT_CI";
	
	public static final String TYP_CHG_2_CIVINDICATE = "CHG_2_CIV";
	
	public static final String TYP_INC_RELATING_ASSET = "INC_RELATE_ASSET";
	public static final String TYP_PRB_RELATING_ASSET = "PRB_RELATE_ASSET";
	public static final String TYP_CHG_RELATING_ASSET = "CHG_RELATE_ASSET";
	
	public static final String TYP_INC_RELATING_RESOURCE = "INC_RELATE_RESOURCE";
	public static final String TYP_PRB_RELATING_RESOURCE = "PRB_RELATE_RESOURCE";
	public static final String TYP_CHG_RELATING_RESOURCE = "CHG_RELATE_RESOURCE";
	/**
	 * Child ticket types used by the asset and resource entries of the map; as compile-time
	 * constants, they can be used in the static block even though they are declared later.
	 */
	public static final String ASSET_TICKET_TYPE = "asset";
	public static final String RESOURCE_TICKET_TYPE = "resource";

}
