// Stand-in for the joinwork BPM engine (outside code): the process versions (by index) that cases of an engine domain use.
package net.joinwork.bpm.engine.execute;

import net.joinwork.bpm.definition.BPMProcess;

public class ProcessPool {
	private final ProcessEngineImpl engine;

	ProcessPool(ProcessEngineImpl engine) {
		this.engine = engine;
	}

	/** The stored version of that index, or null. */
	public BPMProcess getRunningProcess(String processIndex) {
		try {
			return engine.getProcess(Integer.parseInt(processIndex.trim()));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Cancels the running and suspended cases of that version, so that it is no longer in use. */
	public void removeRunningProcess(String processIndex) {
		engine.removeRunningProcess(Integer.parseInt(processIndex.trim()));
	}
}
