// Stand-in for the joinwork BPM engine (outside code): a listener of case session starts and ends.
package net.joinwork.bpm.event;

public interface ProcessSessionEventListener {
	void onSessionStart(ProcessSessionEvent evt);

	void onSessionEnd(ProcessSessionEvent evt);
}
