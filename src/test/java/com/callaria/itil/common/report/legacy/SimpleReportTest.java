package com.callaria.itil.common.report.legacy;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Legacy report cells: a cell is found by the key path of its column header, then of its row header. */
public class SimpleReportTest {

	/**
	 * The last argument is the value and those before it are keys; "件" is appended as a second
	 * value, so 3 reads "3件".
	 */
	private static SimpleReportCellData cell(Object... keysThenValue) {
		SimpleReportCellData cell = new SimpleReportCellData();
		for (int i = 0; i < keysThenValue.length - 1; i++)
			cell.getKeys().add(keysThenValue[i]);
		cell.getValues().add(keysThenValue[keysThenValue.length - 1]);
		cell.getValues().add("件");
		return cell;
	}

	@Test
	public void cellsAreFoundByTheirHeadersKeyPaths() {
		List<ReportHeader> kinds = new ArrayList<ReportHeader>();
		kinds.add(new SimpleReportHeader(null, null, "hw", "硬件"));
		kinds.add(new SimpleReportHeader(null, null, "sw", "软件"));
		// the top column header has no key of its own
		SimpleReportHeader all = new SimpleReportHeader(null, kinds, ReportConstants.NO_KEY, "类别");
		List<ReportHeader> rows = new ArrayList<ReportHeader>();
		rows.add(new SimpleReportHeader(null, null, "open", "未关闭"));
		List<ReportCellData> cells = new ArrayList<ReportCellData>();
		cells.add(cell("sw", "open", 3));
		// Two leaf columns and one row; getText takes the column, then the row, and a cell that is
		// not found reads "".
		SimpleReport report = new SimpleReport(Arrays.asList((ReportHeader) all), rows, 2, 1, new SimpleReportCellDataHolder(cells));
		assertEquals(2, report.getColumnCount());
		assertEquals("3件", report.getText(1, 0));
		assertEquals("", report.getText(0, 0));
	}
}
