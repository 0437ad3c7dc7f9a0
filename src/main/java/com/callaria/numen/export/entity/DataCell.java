package com.callaria.numen.export.entity;

import java.util.List;
import java.util.Map;

/**
 * 报表中的一个单元：位于第rowIdx行第colIdx列（都从1开始）的表格，或图片。
 * 表格的表头是若干行，每行一个以列号（从0开始）为键的Map，值"名称(合并)n"占n列；
 * 数据也是每行一个以列号为键的Map。
 */
public class DataCell {
	private String caption;
	private int rowIdx;
	private int colIdx;
	private List<Map<Integer, String>> tblHead;
	private List<Map<Integer, String>> tblData;
	private String nodataMsg = "无数据";
	/** 图片单元的图片（PNG）及其像素宽高；表格单元没有 */
	private byte[] data;
	private double width;
	private double height;

	public DataCell(List tblHead, List tblData) {
		this.tblHead = tblHead;
		this.tblData = tblData;
	}

	public boolean isTableCell() {
		return tblHead != null && !tblHead.isEmpty();
	}

	public boolean isImagCell() {
		return data != null && data.length > 0;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public int getRowIdx() {
		return rowIdx;
	}

	public void setRowIdx(int rowIdx) {
		this.rowIdx = rowIdx;
	}

	public int getColIdx() {
		return colIdx;
	}

	public void setColIdx(int colIdx) {
		this.colIdx = colIdx;
	}

	public List getTblHead() {
		return tblHead;
	}

	public List getTblData() {
		return tblData;
	}

	public String getNodataMsg() {
		return nodataMsg;
	}

	public byte[] getData() {
		return data;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}
}
