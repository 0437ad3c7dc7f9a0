/*
 * Header node with settable parent, children, key and text. Assigning children also links them
 * back to this node as their parent, which the key and header paths rely on when they walk upward.
 */
package com.callaria.itil.common.report.legacy;

import java.util.List;

public class SimpleReportHeader extends AbstractReportHeader {

	private ReportHeader parent;
	private List<ReportHeader> children;
	private Object key;
	private String text;

	public SimpleReportHeader(ReportHeader parent, List<ReportHeader> children, Object key, String text) {
		this.parent = parent;
		this.key = key;
		this.text = text;
		// Setting children in the constructor ensures the child parent links exist before any path
		// is built.
		this.setChildren(children);
	}
	
	public ReportHeader getParent() {
		return this.parent;
	}
	
	public void setParent(ReportHeader parent) {
		this.parent = parent;
	}
	
	/**
	 * Read only once by the base class cache, so setChildren after the first getChildren call does
	 * not change what getChildren returns.
	 */
	protected List<ReportHeader> getChildrenOnce() {
		return this.children;
	}
	
	public void setChildren(List<ReportHeader> children) {
		this.children = children;
		if (this.children != null) {
			// Only children of this same class get their parent reset. Other ReportHeader types
			// keep whatever parent they already report.
			for (ReportHeader child : this.children)
				if (child instanceof SimpleReportHeader)
					((SimpleReportHeader)child).setParent(this);
		}
	}
	
	public Object getKey() {
		return key;
	}

	public void setKey(Object key) {
		this.key = key;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
