// Stand-in for the joinwork BPM engine (outside code): tells a work item's performers (or candidates) by e-mail: the notice is kept in JW_NOTICE for a mail gateway; nothing is sent from here.
package net.joinwork.bpm.action;

import java.util.Date;

import net.joinwork.bpm.database.Db;
import net.joinwork.bpm.engine.wapi.CaseInfo;
import net.joinwork.bpm.engine.wapi.WorkItem;
import net.joinwork.bpm.resource.PartyManager;
import net.joinwork.bpm.resource.api.User;
import net.joinwork.bpm.task.WorkitemDataUtil;
import net.joinwork.bpm.task.WorkitemInfo;

public class MailSender {
	private final CaseInfo caseInfo;
	private final WorkItem workItem;

	public MailSender(CaseInfo caseInfo, WorkItem workItem) {
		this.caseInfo = caseInfo;
		this.workItem = workItem;
	}

	public void notifyPerformer() {
		record("MAIL", caseInfo, workItem);
	}

	/** Keeps one notice for each performer (or, without one, each candidate) that has an address of the kind. */
	static void record(final String kind, CaseInfo caseInfo, final WorkItem wi) {
		String users = wi.getPerformer() != null ? wi.getPerformer() : wi.getOwner();
		if (users == null)
			return;
		String domain = wi instanceof WorkitemInfo ? ((WorkitemInfo) wi).getEngineDomain() : WorkitemDataUtil.engineDomainHolder.get();
		final String content = "流程“" + caseInfo.getProcessName() + "”（实例 " + caseInfo.getId() + "）的工作项“" + wi.getName() + "”等待您处理。";
		for (String id : users.split(";")) {
			final User u = id.trim().length() == 0 ? null : PartyManager.getPartyManager(domain).getUserById(id.trim());
			final String address = u == null ? null : "MAIL".equals(kind) ? u.getEmail() : u.getMobile();
			if (!Db.blank(address))
				Db.run(null, c -> Db.exec(c, "insert into JW_NOTICE (ID, KIND, USERID, ADDRESS, WORKITEMID, CONTENT, CREATEDATE)"
						+ " values (?, ?, ?, ?, ?, ?, ?)", Db.nextId(c), kind, u.getId(), address, wi.getId(), content, new Date()));
		}
	}
}
