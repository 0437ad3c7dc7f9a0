// Stand-in for the joinwork BPM engine (outside code): a process definition as the definition manager hands it out.
package net.joinwork.bpm.engine.wapi;

import org.dom4j.Element;

public abstract class ProcessObject {
	/** Adds the definition to the parent element, in the format BPMProcess.fromXML reads. */
	public abstract void toXML(Element parent);
}
