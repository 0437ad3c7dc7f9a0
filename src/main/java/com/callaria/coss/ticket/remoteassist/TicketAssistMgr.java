/*
 * Holds the shared `TicketAssist` implementation in a static field. It reports assist as enabled
 * only when a local system node can be found.
 */
package com.callaria.coss.ticket.remoteassist;

import com.callaria.icoss.organization.entity.SysNode;
import com.callaria.icoss.organization.logic.OrgNodeManager;

/**
 * 工单协助管理
 */
public class TicketAssistMgr {
	/**
	 * 系统是否启用了工单协助
	 */
	public static boolean isEnabled() {
		SysNode localNode = null;
		try {
			localNode = OrgNodeManager.getInstance().getSysNodeLogic().getLocalSysNode();
		} catch (Exception e) {
			// 无法获取本地节点时视为未启用
		}
		// The node object is not used. Finding one is the whole test.
		return localNode != null;
	}

	/**
	 * Stays null until `setTicketAssist` is called, so `getTicketAssist` returns null before then.
	 */
	private static TicketAssist ticketAssist;
	
	/**
	 * @see com.callaria.coss.ticket.remoteassist.TicketAssist
	 */
	public static TicketAssist getTicketAssist() {
		return ticketAssist;
	}

	public static void setTicketAssist(TicketAssist ticketAssist) {
		TicketAssistMgr.ticketAssist = ticketAssist;
	}
}
