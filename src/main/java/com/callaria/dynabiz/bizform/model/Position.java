/*
 * Row and column pair for an element's place in its container. A bean built with the no-argument
 * constructor holds 0 and 0 until its setters are called.
 */
package com.callaria.dynabiz.bizform.model;

/**
 * 元素在所属容器中的位置：行、列，都从1开始。设计器（DWR）按属性传入。
 */
public class Position {
	int row;

	int col;

	public Position() {
	}

	public Position(int row, int col) {
		this.row = row;
		this.col = col;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}
}
