package com.callaria.dynabiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.callaria.numen.export.ExportException;
import com.callaria.numen.export.ReportExporter;
import com.callaria.numen.export.ReportFactory;
import com.callaria.numen.export.entity.DataCell;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Cell;
import jxl.Range;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;

/**
 * The rules the platform's jobs rest on: Excel report cells.
 */
public class DynabizRulesTest {
	private static Map<Integer, String> row(String... cells) {
		Map<Integer, String> row = new HashMap<Integer, String>();
		for (int i = 0; i < cells.length; i++)
			row.put(i, cells[i]);
		return row;
	}

	private static Sheet export(String caption, DataCell... cells) throws Exception {
		ReportExporter exporter = ReportFactory.getReportExporter(2);
		exporter.setReportCaption(caption);
		exporter.setCopyright("&copy; 版权");
		exporter.setLogoPath(new File("target/coss/webapps/itsm/images/product_logo.png").getAbsolutePath());
		for (DataCell cell : cells)
			exporter.insertReportCell(cell);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		exporter.writeToStream(out);
		return Workbook.getWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheet(0);
	}

	private static String text(Sheet sheet, int col, int row) {
		return sheet.getCell(col, row).getContents();
	}

	/** the caption heads the sheet, merged over the report; a table's header spans ("(合并)n") and its rows follow; null shows as "-" */
	@Test
	public void aTableCellIsWrittenUnderTheCaptionWithItsMergedHeader() throws Exception {
		List<Map<Integer, String>> head = new ArrayList<Map<Integer, String>>();
		head.add(row("工单(合并)2", "状态"));
		head.add(row("编号", "标题", "状态"));
		List<Map<Integer, String>> data = new ArrayList<Map<Integer, String>>();
		data.add(row("1", "打印机坏了", "处理中"));
		data.add(row("2", null, "关闭"));
		DataCell table = new DataCell(head, data);
		table.setRowIdx(1);
		table.setColIdx(1);
		Sheet sheet = export("工单:列表", table);

		assertEquals("工单_列表", sheet.getName());
		assertTrue(text(sheet, 5, 2).startsWith("创建日期："));
		assertEquals("工单:列表", text(sheet, 1, 4));
		// the table is 3 columns wide in a report 6 wide: 1.5 columns to spare each side, 2 merged into the first column and 1 into the last
		assertEquals("工单", text(sheet, 1, 6));
		assertEquals("状态", text(sheet, 5, 6));
		assertEquals("编号", text(sheet, 1, 7));
		assertEquals("标题", text(sheet, 4, 7));
		assertEquals("打印机坏了", text(sheet, 4, 8));
		assertEquals("-", text(sheet, 4, 9));
		assertEquals("关闭", text(sheet, 5, 9));
		assertEquals("© 版权", text(sheet, 1, 12));
		boolean captionMerged = false;
		for (Range r : sheet.getMergedCells())
			captionMerged |= r.getTopLeft().getRow() == 4 && r.getTopLeft().getColumn() == 1 && r.getBottomRight().getColumn() == 6;
		assertTrue(captionMerged);
	}

	/** an empty table writes its "no data" line; a cell with neither a table head nor an image is refused */
	@Test
	public void anEmptyTableSaysSoAndACellWithoutContentIsRefused() throws Exception {
		List<Map<Integer, String>> head = new ArrayList<Map<Integer, String>>();
		head.add(row("编号", "标题"));
		DataCell empty = new DataCell(head, new ArrayList<Map<Integer, String>>());
		empty.setRowIdx(1);
		empty.setColIdx(1);
		Sheet sheet = export("空", empty);
		boolean found = false;
		for (int r = 0; r < sheet.getRows(); r++)
			for (Cell c : sheet.getRow(r))
				found |= "无数据".equals(c.getContents());
		assertTrue(found);

		DataCell nothing = new DataCell(new ArrayList<Map<Integer, String>>(), null);
		nothing.setRowIdx(1);
		nothing.setColIdx(1);
		try {
			export("无", nothing);
			fail();
		} catch (ExportException e) {
			assertEquals("无效的Excel报表数据单元类型", e.getMessage());
		}
	}
}
