// Stand-in for the joinwork BPM engine (outside code): tells a work item's performers (or candidates) by SMS: the notice is kept in JW_NOTICE for an SMS gateway; nothing is sent from here.
package net.joinwork.bpm.action;

import net.joinwork.bpm.engine.wapi.CaseInfo;
import net.joinwork.bpm.engine.wapi.WorkItem;

public class SmsSender {
	private final CaseInfo caseInfo;
	private final WorkItem workItem;

	public SmsSender(CaseInfo caseInfo, WorkItem workItem) {
		this.caseInfo = caseInfo;
		this.workItem = workItem;
	}

	public void notifyPerformer() {
		MailSender.record("SMS", caseInfo, workItem);
	}
}
