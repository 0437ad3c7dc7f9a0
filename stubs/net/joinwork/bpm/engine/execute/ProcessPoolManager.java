// Stand-in for the joinwork BPM engine (outside code): the process pools of the engine domains.
package net.joinwork.bpm.engine.execute;

import java.util.List;

import net.joinwork.bpm.database.Db;
import net.joinwork.bpm.engine.wapi.WAPIFactory;

public class ProcessPoolManager {
	public static ProcessPool get(String domain) {
		return new ProcessPool((ProcessEngineImpl) WAPIFactory.getProcessEngine(domain));
	}

	/** The versions (BPMProcess) used by running or suspended cases, of the type when one is given. */
	public static List getAllRunningProcess(String domain, String processType, int begin, int end) {
		return Db.page(((ProcessEngineImpl) WAPIFactory.getProcessEngine(domain)).runningProcesses(processType), begin, end);
	}
}
