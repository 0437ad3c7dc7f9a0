// Stand-in for the joinwork BPM engine (outside code): an activity node (condition, timer, message send or receive; human activities subclass it).
package net.joinwork.bpm.definition;

public class BPMActivity extends BPMAbstractNode {
	int delay;
	String message;

	/** minutes a timer activity waits */
	public int getDelay() {
		return delay;
	}

	/** message id a send or receive activity handles */
	public String getMessage() {
		return message;
	}
}
