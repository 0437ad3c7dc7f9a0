// Stand-in for the joinwork BPM engine (outside code): the form fields of a node.
package net.joinwork.bpm.definition;

import net.joinwork.bpm.engine.wapi.FormDatas;

public class BPMFormdatas extends FormDatas {
	private static final long serialVersionUID = 1L;

	/** A copy whose fields can be changed without touching the definition. */
	public FormDatas cloneObject() {
		BPMFormdatas copy = new BPMFormdatas();
		for (BPMFormdata f : this) {
			BPMFormdata c = new BPMFormdata();
			c.id = f.id;
			c.name = f.name;
			c.type = f.type;
			c.displayType = f.displayType;
			copy.add(c);
		}
		return copy;
	}
}
