// Stand-in for the joinwork BPM engine (outside code): the registered session listeners, called in order on the engine's thread.
package net.joinwork.bpm.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProcessSessionEventBus {
	private static final List<ProcessSessionEventListener> listeners = new CopyOnWriteArrayList<ProcessSessionEventListener>();

	public static void addListener(ProcessSessionEventListener listener) {
		listeners.add(listener);
	}

	public static void fire(ProcessSessionEvent evt, boolean start) {
		for (ProcessSessionEventListener l : listeners)
			if (start)
				l.onSessionStart(evt);
			else
				l.onSessionEnd(evt);
	}
}
