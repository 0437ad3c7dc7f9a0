// Stand-in for the joinwork BPM engine (outside code): a transition between two nodes, with an optional BeanShell condition.
package net.joinwork.bpm.definition;

public class BPMTransition extends BPMObject {
	BPMAbstractNode to;
	String condition;
	String iconStyleClass;
	String requiredElements;
	String requiredScript;
	String viewableScript;
	boolean inputDataCanBeNull;
	boolean noProcessSuggestion;

	public BPMAbstractNode getTo() {
		return to;
	}

	public String getCondition() {
		return condition;
	}

	public String getIconStyleClass() {
		return iconStyleClass;
	}

	public String getRequiredElements() {
		return requiredElements;
	}

	public String getRequiredScript() {
		return requiredScript;
	}

	public String getViewableScript() {
		return viewableScript;
	}

	public boolean isInputDataCanBeNull() {
		return inputDataCanBeNull;
	}

	public boolean isNoProcessSuggestion() {
		return noProcessSuggestion;
	}
}
