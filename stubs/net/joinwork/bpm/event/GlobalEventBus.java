// Stand-in for the joinwork BPM engine (outside code): the registered global event listeners, called in order on the engine's thread.
package net.joinwork.bpm.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GlobalEventBus {
	private static final List<GlobalEventListener> listeners = new CopyOnWriteArrayList<GlobalEventListener>();

	public static void addListener(GlobalEventListener listener) {
		listeners.add(listener);
	}

	public static void fire(GlobalEvent evt) {
		for (GlobalEventListener l : listeners)
			l.onEvent(evt);
	}
}
