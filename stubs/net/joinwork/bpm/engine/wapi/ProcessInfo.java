// Stand-in for the joinwork BPM engine (outside code): a stored process definition as the definition lists give it.
package net.joinwork.bpm.engine.wapi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.joinwork.bpm.definition.BPMAbstractNode;
import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.definition.BPMStatus;

public class ProcessInfo {
	public String processId;
	private final BPMProcess process;
	private final Date updateDate;

	public ProcessInfo(BPMProcess process, Date updateDate) {
		this.processId = process.getId();
		this.process = process;
		this.updateDate = updateDate;
	}

	public String getProcessId() {
		return processId;
	}

	public String getName() {
		return process.getName();
	}

	public String getType() {
		return process.getType();
	}

	public int getIndex() {
		return process.getIndex();
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	/** New Status objects for the statuses marked start. */
	public List<Status> getStartStatusList() {
		List<Status> list = new ArrayList<Status>();
		for (Object o : process.getStatusesList())
			if (((BPMStatus) o).getBPMObjectType() == BPMAbstractNode.START_STATUS)
				list.add(new Status(((BPMStatus) o).getId(), ((BPMStatus) o).getName()));
		return list;
	}
}
