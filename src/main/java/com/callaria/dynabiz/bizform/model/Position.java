package com.callaria.dynabiz.bizform.model;

/**
 * 元素在所属容器中的位置：行、列，都从1开始。
 */
public class Position {
	final int row;

	final int col;

	public Position(int row, int col) {
		this.row = row;
		this.col = col;
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}
}
