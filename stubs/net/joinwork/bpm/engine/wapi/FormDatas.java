// Stand-in for the joinwork BPM engine (outside code): a list of form fields (BPMFormdata).
package net.joinwork.bpm.engine.wapi;

import java.util.ArrayList;

import net.joinwork.bpm.definition.BPMFormdata;

public class FormDatas extends ArrayList<BPMFormdata> {
	private static final long serialVersionUID = 1L;
}
