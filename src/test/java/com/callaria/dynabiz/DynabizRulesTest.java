/*
 * Exercises the platform's rules end to end and checks what comes out. Report cells go through the
 * exporter, are written to memory and read back with jxl. Search conditions are turned into SQL by
 * their comparators. Searcher definition strings are parsed, and form models are round-tripped
 * through XML and rendered to HTML. Tests that look up business fields must first call
 * DynabizJobsTest.start and bizClass so that the rules_order class exists.
 */
package com.callaria.dynabiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.callaria.dynabiz.bizform.RenderValueObject;
import com.callaria.dynabiz.bizform.model.Component;
import com.callaria.dynabiz.bizform.model.Container;
import com.callaria.dynabiz.bizform.model.Position;
import com.callaria.dynabiz.bizform.model.Window;
import com.callaria.dynabiz.bizform.render.HTMLRender;
import com.callaria.dynabiz.bizobject.entity.InnerBizObject;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.dynabiz.bizsearcher.comparator.BizComparator;
import com.callaria.dynabiz.bizsearcher.entity.BizSearcherObject;
import com.callaria.dynabiz.bizsearcher.entity.SearchConditionItem;
import com.callaria.dynabiz.bizsearcher.logic.BizSearcherObjectWrapper;
import com.callaria.numen.export.ExportException;
import com.callaria.numen.export.ReportExporter;
import com.callaria.numen.export.ReportFactory;
import com.callaria.numen.export.entity.DataCell;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Cell;
import jxl.Range;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;

/**
 * The rules the platform's jobs rest on: search conditions and comparators, searcher definitions, form models read and
 * rendered, Excel report cells.
 */
public class DynabizRulesTest {
	/**
	 * Maps each argument's position to its text, so row("a", null) gives {0: "a", 1: null}; a null
	 * stays as an entry and is not dropped.
	 */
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
		// The logo path is resolved against the working directory, so the test expects to run from
		// the project root.
		exporter.setLogoPath(new File("target/coss/webapps/itsm/images/product_logo.png").getAbsolutePath());
		for (DataCell cell : cells)
			exporter.insertReportCell(cell);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		exporter.writeToStream(out);
		return Workbook.getWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheet(0);
	}

	/**
	 * jxl addresses cells column first, then row, and both count from zero.
	 */
	private static String text(Sheet sheet, int col, int row) {
		return sheet.getCell(col, row).getContents();
	}

	/** the caption heads the sheet, merged over the report; a table's header spans ("(合并)n") and its rows follow; null shows as "-" */
	@Test
	public void aTableCellIsWrittenUnderTheCaptionWithItsMergedHeader() throws Exception {
		List<Map<Integer, String>> head = new ArrayList<Map<Integer, String>>();
		// The first header row's "(合并)2" asks its cell to span two columns, so this row has two
		// cells over the three below.
		head.add(row("工单(合并)2", "状态"));
		head.add(row("编号", "标题", "状态"));
		List<Map<Integer, String>> data = new ArrayList<Map<Integer, String>>();
		data.add(row("1", "打印机坏了", "处理中"));
		// A null cell value is expected to show as "-" in the sheet.
		data.add(row("2", null, "关闭"));
		DataCell table = new DataCell(head, data);
		table.setRowIdx(1);
		table.setColIdx(1);
		Sheet sheet = export("工单:列表", table);

		// The colon in the caption is replaced by an underscore in the sheet name.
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
		// Looks for a merged range that starts at the caption's cell and reaches column 6, the
		// report's right edge.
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
		// One header row and no data rows.
		DataCell empty = new DataCell(head, new ArrayList<Map<Integer, String>>());
		empty.setRowIdx(1);
		empty.setColIdx(1);
		Sheet sheet = export("空", empty);
		// Scans every cell because the test does not fix where the "no data" line lands.
		boolean found = false;
		for (int r = 0; r < sheet.getRows(); r++)
			for (Cell c : sheet.getRow(r))
				found |= "无数据".equals(c.getContents());
		assertTrue(found);

		// No header rows and null data, so the cell is neither a table nor an image.
		DataCell nothing = new DataCell(new ArrayList<Map<Integer, String>>(), null);
		nothing.setRowIdx(1);
		nothing.setColIdx(1);
		try {
			export("无", nothing);
			// Reached only if the export accepted the empty cell.
			fail();
		} catch (ExportException e) {
			assertEquals("无效的Excel报表数据单元类型", e.getMessage());
		}
	}

	/** cells on rows 1 and 3, none on row 2, are both written */
	@Test
	public void cellsOnRowsWithAGapBetweenAreAllWritten() throws Exception {
		List<Map<Integer, String>> head = new ArrayList<Map<Integer, String>>();
		head.add(row("编号"));
		DataCell first = new DataCell(head, Collections.singletonList(row("第一行")));
		first.setRowIdx(1);
		first.setColIdx(1);
		DataCell third = new DataCell(head, Collections.singletonList(row("第三行")));
		third.setRowIdx(3);
		third.setColIdx(1);
		Sheet sheet = export("两行", first, third);
		// findCell returns null when no cell holds the text, so both values must be present.
		assertTrue(sheet.findCell("第一行") != null && sheet.findCell("第三行") != null);
	}

	/**
	 * The end value is only read by BETWEEN, as the upper bound.
	 */
	private static SearchConditionItem item(String field, String comparator, String value, String end) {
		SearchConditionItem item = new SearchConditionItem();
		item.setField(field);
		item.setComparator(comparator);
		item.setValue(value);
		item.setValue_End(end);
		return item;
	}

	private static String sql(String field, String comparator, String value, String end) {
		// Looks up the comparator by its id and asks it for Oracle-dialect SQL.
		return BizComparator.getComparator(comparator).compare4SQL("oracle", item(field, comparator, value, end));
	}

	/** bizComparator.xml: a text value is quoted and escaped, a number is not; BETWEEN takes either end; "+" joins values with or */
	@Test
	public void searchConditionsBecomeSqlByTheirComparatorsAndFieldTypes() throws Exception {
		// The comparators need the field types of rules_order, which exist only after the platform
		// starts and the class is created.
		DynabizJobsTest.start();
		DynabizJobsTest.bizClass("mrules", "rules_order");
		// The value is trimmed, the quote is doubled, and the class prefix is dropped from the
		// column name.
		assertEquals("title = 'O''Neil'", sql("rules_order.title", "EQ", " O'Neil ", null));
		assertEquals("title <> 'x'", sql("rules_order.title", "NE", "x", null));
		assertEquals("title like '%' || '打印' || '%'", sql("rules_order.title", "LIKE", "打印", null));
		// "a+b" becomes one equality per value, joined with or and wrapped in parentheses.
		assertEquals("(title = 'a' or title = 'b' )", sql("rules_order.title", "EQ", "a+b", null));
		assertEquals("amount >= 10 and amount <= 20", sql("rules_order.amount", "BETWEEN", "10", "20"));
		// With no start value, only the upper bound is written; trim removes the spacing around
		// it.
		assertEquals("amount <= 20", sql("rules_order.amount", "BETWEEN", null, "20").trim());
		assertEquals("amount > 5", sql("rules_order.amount", "GT", "5", null));
		// A date field on processObject is compared through to_date with the full timestamp
		// format.
		assertEquals("createTime < to_date('2024-01-02 00:00:00','yyyy-mm-dd hh24:mi:ss')",
				sql("processObject.createTime", "LT", "2024-01-02 00:00:00", null));
		// A blank value yields no condition at all.
		assertEquals("", sql("rules_order.title", "EQ", "  ", null));
		// the comparators a field may use are its type's
		List<String> ids = new ArrayList<String>();
		for (BizComparator c : BizObjectFacadeMgr.getInstance().getBizObjectFacade().loadBizClassByCode("rules_order").getBizField("amount")
				.getBizFieldType().getSupportComparators())
			ids.add(c.getId());
		// The list is compared in order, so the type must report its comparators in this sequence.
		assertEquals(Arrays.asList("EQ", "NE", "GT", "LT", "GE", "LE", "BETWEEN"), ids);
	}

	/** a searcher's definition: the conditions with their comparators, their initial values and the custom labels */
	@Test
	public void aSearchersDefinitionIsReadIntoItsConditionsValuesAndLabels() {
		BizSearcherObject searcher = new BizSearcherObject();
		// "bad" lacks a "$" and is skipped. a@title appears twice: the later EQ replaces LIKE, but
		// the key keeps its first-seen place before a@amount.
		searcher.setSearchUI("a@title$LIKE,bad,a@amount$BETWEEN,a@title$EQ");
		// Values after the field are split on "$", so "a@amount$1$9" gives ["1", "9"] and a bare
		// "a@title" gives an empty array.
		searcher.setInitParam("a@amount$1$9,a@title");
		// "broken" has no label part and is left out of the map.
		searcher.setFieldLabel("a@title$标题,broken");
		BizSearcherObjectWrapper wrapper = BizSearcherObjectWrapper.getInstance(searcher);
		Map<String, String> ui = wrapper.getSearchUIMap();
		assertEquals(Arrays.asList("a@title", "a@amount"), new ArrayList<String>(ui.keySet()));
		assertEquals("EQ", ui.get("a@title"));
		assertEquals(Arrays.asList("1", "9"), Arrays.asList(wrapper.getInitParamMap().get("a@amount")));
		assertEquals(0, wrapper.getInitParamMap().get("a@title").length);
		assertEquals(Collections.singletonMap("a@title", "标题"), wrapper.getCustomedLabelFieldMap());
	}

	/** a form model: written to XML and read back with its containers, positions, columns and widths; a column beyond the count is refused */
	@Test
	public void aFormModelIsReadBackFromItsXml() throws Exception {
		DynabizJobsTest.start();
		Window window = new Window("订单");
		window.setCols(2);
		Container group = new Container("基本信息");
		group.setType(Container.TYPE_GROUP);
		// addChild returns the child it was given, so the position is set on the same object.
		window.addChild(group).setPosition(new Position(1, 1));
		group.setCols(2);
		group.setColWidth(new String[] { "30%", "70%" });
		Component title = new Component("标题", "rules_order", "title", Component.DISPLAYTYPE_REQUIRED);
		group.addChild(title).setPosition(new Position(2, 2));
		String xml = window.toXml();

		// fromXml returns the window it filled, which allows the call to be chained.
		Window read = new Window().fromXml(xml);
		// Writing the read-back model must reproduce the original XML exactly.
		assertEquals(xml, read.toXml());
		// Children are keyed by id, and the ids survive the round trip.
		Container readGroup = (Container) read.getChilds().get(group.getId());
		assertEquals("基本信息", readGroup.getTitle());
		assertEquals("group", readGroup.getType());
		assertEquals(Arrays.asList("30%", "70%"), Arrays.asList(readGroup.getColWidth()));
		// The group's row count comes from its child's position rather than from an explicit
		// setting.
		assertEquals(2, readGroup.getRows());
		Component readTitle = (Component) readGroup.getChilds().get(title.getId());
		assertEquals("title", readTitle.getBizFieldId());
		assertEquals(2, readTitle.getPosition().getCol());
		try {
			// Lowering the column count below a child's column is refused with a RuntimeException.
			readGroup.setCols(1);
			fail();
		} catch (RuntimeException e) {
			assertEquals("总列数：1 小于列位置：2", e.getMessage());
		}
		// a model that can't be read leaves the window as it is
		assertTrue(new Window().fromXml("<Window").getChilds().isEmpty());
	}

	/** rendering: each child in its cell, a group in a fieldset, a tab's pages in row order; the view mode shows values read-only */
	@Test
	public void aFormModelIsRenderedByItsTemplates() throws Exception {
		DynabizJobsTest.start();
		DynabizJobsTest.bizClass("mrules", "rules_order");
		Window window = new Window("订单");
		window.setCols(2);
		// Amount is added before title but placed in column 2, so the later order check shows
		// layout follows positions, not insertion order.
		window.addChild(new Component("金额", "rules_order", "amount", null)).setPosition(new Position(1, 2));
		window.addChild(new Component("标题", "rules_order", "title", null)).setPosition(new Position(1, 1));
		Container tab = new Container("页");
		tab.setType(Container.TYPE_TAB);
		window.addChild(tab).setPosition(new Position(2, 1));
		Container second = new Container("第二页");
		second.setType(Container.TYPE_TABPAGE);
		// The second page is added first; rendering must still put the first page ahead of it.
		tab.addChild(second).setPosition(new Position(2, 1));
		Container first = new Container("第一页");
		first.setType(Container.TYPE_TABPAGE);
		tab.addChild(first).setPosition(new Position(1, 1));
		Container group = new Container("备注");
		group.setType(Container.TYPE_GROUP);
		first.addChild(group).setPosition(new Position(1, 1));

		InnerBizObject order = (InnerBizObject) BizObjectFacadeMgr.getInstance().getBizObjectFacade().loadBizClassByCode("rules_order")
				.createBizObject();
		order.setValue("title", "打印机坏了");
		Map<String, RenderValueObject> values = new HashMap<String, RenderValueObject>();
		// Values are keyed by class code, which each component's class code selects when
		// rendering.
		values.put("rules_order", (RenderValueObject) order);
		// Renders the model read back from XML in edit mode, so parsing and rendering are checked
		// together.
		String edit = new Window().fromXml(window.toXml()).rend(new HTMLRender("edit", values));
		// indexOf gives -1 when the text is missing, so the > 0 checks also prove presence.
		int title = edit.indexOf("name=\"rules_order.title\" value=\"打印机坏了\""), page = edit.indexOf("<h4>第一页</h4>");
		assertTrue(edit, title > 0 && title < edit.indexOf("name=\"rules_order.amount\""));
		assertTrue(edit, page > 0 && page < edit.indexOf("<h4>第二页</h4>"));
		assertTrue(edit, edit.contains("<fieldset class=\"dyna-group\"><legend>备注</legend>"));
		// View mode is rendered from the original window and shows the value as text in a span
		// rather than an input.
		String view = window.rend(new HTMLRender("view", values));
		assertTrue(view, view.contains("<span class=\"dyna-value\">打印机坏了</span>"));
	}
}
