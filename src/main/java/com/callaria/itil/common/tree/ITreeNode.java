/*
 * Read-only view of one node, which TreeXmlBuilder turns into an item's id, text, icon and flag
 * attributes and its userdata children.
 */
package com.callaria.itil.common.tree;

import java.util.Map;

public interface ITreeNode {
	String getId();
	
	String getText();
	
	boolean isOpen();
	
	String getIm0();
	
	String getIm1();
	
	String getIm2();
	
	boolean isCall();
	
	boolean isSelect();
	
	boolean isChecked();
	
	Map getUserData();
}
