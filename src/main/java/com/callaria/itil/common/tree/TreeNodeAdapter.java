/*
 * Base ITreeNode with neutral defaults: no icons, no user data and every flag false, so
 * TreeXmlBuilder writes none of those attributes; subclasses supply only getId and getText.
 */
package com.callaria.itil.common.tree;

import java.util.Map;

public abstract class TreeNodeAdapter implements ITreeNode {

	public String getIm0() {
		return null;
	}

	public String getIm1() {
		return null;
	}

	public String getIm2() {
		return null;
	}

	public boolean isOpen() {
		return false;
	}

	public boolean isSelect() {
		return false;
	}

	public boolean isCall() {
		return false;
	}
	
	public Map getUserData(){
		return null;
	}

	public boolean isChecked() {
		return false;
	}
}
