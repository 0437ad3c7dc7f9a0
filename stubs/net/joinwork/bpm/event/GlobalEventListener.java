// Stand-in for the joinwork BPM engine (outside code): a listener of global events.
package net.joinwork.bpm.event;

public interface GlobalEventListener {
	void onEvent(GlobalEvent evt);
}
