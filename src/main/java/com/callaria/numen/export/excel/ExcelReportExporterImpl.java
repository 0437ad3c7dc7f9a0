package com.callaria.numen.export.excel;

import com.callaria.numen.export.ExportException;
import com.callaria.numen.export.ReportExporter;
import com.callaria.numen.export.entity.DataCell;
import com.callaria.utils.DateUtil;
import com.callaria.utils.ListUtil;
import com.callaria.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import jxl.CellView;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExcelReportExporterImpl implements ReportExporter {
	private static final Log logger = LogFactory.getLog(ExcelReportExporterImpl.class);
	/**
	 * Cells are kept in insertion order, untyped, and each element is cast to DataCell when read;
	 * getCellList hands out this same list, so anything added through it also reaches the export.
	 */
	private List cellList = new ArrayList();
	private String reportCaption;

	private static int REP_CAP_FONT_SIZE = 12;
	private static Colour NORMAL_BG_COLOR = Colour.WHITE;
	private static Alignment NORMAL_ALIGN = Alignment.LEFT;
	private static Colour NORMAL_FONT_COLOR = Colour.BLACK;

	/**
	 * Codes returned by getCellType; writeToStream uses them to choose between writeImageSheet and
	 * the table branch.
	 */
	private static int REPORT_IMG = 0;
	private static int REPORT_TABLE = 1;

	private static int TD_FONT_SIZE = 10;
	private static Colour TD_FONT_COLOR = Colour.BLACK;
	private static BorderLineStyle TD_BORDER_STYLE = BorderLineStyle.THIN;
	private static Colour TD_BORDER_COLOR = Colour.TEAL2;
	private static Colour TD_BG_COLOR = Colour.WHITE;
	private static Alignment TD_ALIGN = Alignment.LEFT;

	private static Colour TH_BG_COLOR = Colour.AQUA;
	private static Alignment TH_ALIGN = Alignment.CENTRE;
	private static Colour TH_FONT_COLOR = Colour.WHITE;
	private static int TH_FONT_SIZE = 10;
	private static BorderLineStyle TH_BORDER_STYLE = BorderLineStyle.THIN;
	private static Colour TH_BORDER_COLOR = Colour.TEAL2;

	/**
	 * Cell caption style; CELL_CAP_BORDER_STYLE is also the medium edge used on the outer borders
	 * of header, data and no-data cells.
	 */
	private static Colour CELL_CAP_FONT_COLOR = Colour.WHITE;
	private static int CELL_CAP_FONT_SIZE = 12;
	private static Alignment CELL_CAP_ALIGN = Alignment.CENTRE;
	private static Colour CELL_CAP_BG_COLOR = Colour.TEAL2;
	private static BorderLineStyle CELL_CAP_BORDER_STYLE = BorderLineStyle.MEDIUM;
	
	private static int DEF_FONT_SIZE = 10;
	
	private static final int DEF_ROW_HEIGHT = 450;
	private static final int DEF_COL_WIDTH = 18;
	
	/** 报表底部加入版权信息 */
	private String copyright = null;

	/**
	 * Read on every export; java.io.File resolves a relative path against the working directory of
	 * the process.
	 */
	private String logoPath = "images/report_head_logo.png";
	
	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	/**
	 * 设置报表头部logo图片路径
	 * @param logoPath
	 */
	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}
	/**
	 * 将一个单元格插入到报表中，多次调用将本方法将向可导出的报表中插入多个单元格
	 * @param cell :单元格
	 */
	public void insertReportCell(DataCell cell) {
		//直接往链表尾追加报表单元格
		this.cellList.add(this.cellList.size(), cell);
	}

	public List getCellList() {
		return this.cellList;
	}

	/**
	 * 设置报表的标题
	 * @param reportCaption :报表的标题
	 */
	public void setReportCaption(String reportCaption) {
		this.reportCaption = reportCaption;
	}

	/**
	 * 将设置导出的报表信息向指定的流输出
	 * @param os :输出流
	 * @exception ExportException, IOException
	 */
	public void writeToStream(OutputStream os) throws ExportException, IOException {
		WorkbookSettings ws = new WorkbookSettings();
		// Sets a fixed English locale in the workbook settings instead of leaving the library
		// default.
		ws.setLocale(new Locale("en", "EN"));
		WritableWorkbook workbook = Workbook.createWorkbook(os, ws);
		String workbookName = "报表";
		
		if (!StringUtil.isNullOrBlank(this.reportCaption)) {
			// Excel sheet names may not contain colons, so they become underscores; a name over
			// the 31-character limit keeps its first 26 characters plus "...", so a 40-character
			// caption gives a 29-character sheet name.
			workbookName = this.reportCaption.replaceAll(":", "_");
			if (workbookName.length() > 31) {
				workbookName = workbookName.substring(0, 26).concat("...");
			}
		}

		WritableSheet sheet = workbook.createSheet(workbookName, 0);//创建一个Excel名为报表标题

		//获取报表中所有的单元格内容
		Map reportCellMap = getReportCellMap();
		
		//计算报表的宽度
		int reportWidth = getReportWidth(reportCellMap);
		
		// The logo is anchored at column 1, row 1, and sized from a 300 by 32 pixel box:
		// 300/190*27/18 is about 2.37 columns and 32/30 is about 1.07 rows.
		WritableImage logo = new WritableImage(1, 1, calImgXlsWidth(300), calImgXlsHeight(32), new File(this.logoPath));
		// Moves the top edge of the logo 0.32 of a row below the start of row 1.
		logo.setY(1.32);
		sheet.addImage(logo);
		
		int rowIdx = 2;//行索引号(XLS从0行开始索引)
		// The creation date goes in row 2 at column reportWidth - 1, near the right edge; row 3
		// stays empty for the rule drawn later.
		writeNormalText(sheet, "创建日期：" + DateUtil.DATETIME_FORMAT.format(new Date()), rowIdx, reportWidth - 1, DEF_FONT_SIZE);

		rowIdx = 4;

		int colIdx = 1;//起始列号

		//报表标题
		if (!StringUtil.isNullOrBlank(this.reportCaption)) {

			// The caption sits in row 4 and is merged across columns 1 to reportWidth; if the
			// merge fails, the failure is ignored and the caption stays in column 1 alone.
			writeNormalText(sheet, this.reportCaption, rowIdx, colIdx, REP_CAP_FONT_SIZE, Alignment.CENTRE);
			try {
				sheet.mergeCells(1, 4, reportWidth, 4);
			} catch (Exception ee) {
			}
			
			++rowIdx;//移动到第二行
		}

		// One blank row follows, so the body starts at row 6 with a caption and at row 5 without
		// one.
		++rowIdx;

		HashMap emptyColun = new HashMap();
		if (!isNullOrEmpty(reportCellMap)) {
			//读出每一行的行单元格(每行的单元格个数可不等)
			for (Iterator rows = reportCellMap.values().iterator(); rows.hasNext();) {
				// Rows are taken in the order of their row numbers, which need not be contiguous.
				Map rowMap = (Map) rows.next();//取出每行的行数据

				if (!isNullOrEmpty(rowMap)) {
					// maxRowIdx collects the lowest row reached by any cell in this report row;
					// margin is the blank width placed on each side of each cell; maxColIdx is the
					// column where the next cell starts.
					int maxRowIdx = rowIdx;
					double margin = getDataCellMargin(rowMap, reportWidth);
					int maxColIdx = colIdx;
					for (int j = 0; j < rowMap.size(); ++j) {
						// Columns are read as keys 1 to rowMap.size(), so a row must number its
						// cells 1..n with no gaps; a missing number yields a null cell and the
						// export stops with an exception.
						DataCell dataCell = (DataCell) rowMap.get(new Integer(j + 1));//正常情况下，列号也是从1开始的

						int type = getCellType(dataCell);
						int[] dblArr = new int[2];
						if (type == REPORT_IMG) {
							// Returns the next free row and the next free column after the image
							// and its box.
							dblArr = writeImageSheet(sheet, dataCell, rowIdx, maxColIdx, margin);
						} else if (type == REPORT_TABLE) {
							int tmpRowIdx = rowIdx;

							String catption = dataCell.getCaption();
							List tblHead = dataCell.getTblHead();
							if (!StringUtil.isNullOrBlank(catption)) {
								// The caption spans as many columns as the last header row has
								// entries, widened by the margins inside writeCellCaption.
								writeCellCaption(sheet, catption, tmpRowIdx, maxColIdx,
										((HashMap) tblHead.get(tblHead.size() - 1)).size(), margin, 1);
								tmpRowIdx++;
							}

							List tblData = dataCell.getTblData();
							
							//写表头
							writeTblHead(sheet, tblHead, tmpRowIdx, maxColIdx, margin, "(合并)");
							
							//写表格内容
							if (ListUtil.isNullOrEmpty(tblData)) {
								//写无数据
								writeNodatamsg(sheet, dataCell.getNodataMsg(), tmpRowIdx + tblHead.size(), maxColIdx, ((Map) tblHead.get(tblHead.size() - 1)).size(), margin);
							
								// Without data, the table ends one row below its header rows, on
								// the row holding the message. The next cell starts after the
								// columns plus twice the margin: from column 1 with 4 columns and
								// margin 2.5, that is 1 + 4 + 5 = 10.
								dblArr = new int[] { tmpRowIdx + tblHead.size() + 1,  maxColIdx + ((Map) tblHead.get(tblHead.size() - 1)).size() + new Double(2 * margin).intValue() };
							} else {
								//写表格内容
								dblArr = writeTblData(sheet, dataCell.getTblData(), tmpRowIdx + tblHead.size(), maxColIdx, margin);
							}
						}
						emptyColun.put(new Double(dblArr[1]), "");

						if (dblArr[0] > maxRowIdx) {
							// dblArr holds ints, so the remainder is always zero and the value is
							// taken as it is.
							maxRowIdx = (dblArr[0] % 1 == 0 ? new Double(dblArr[0]).intValue() : new Double(dblArr[0]).intValue() + 1);
						}

						// The next cell in this row starts at the column this cell returned.
						maxColIdx = dblArr[1];
					}
					rowIdx = maxRowIdx;
					// One blank row separates consecutive report rows.
					rowIdx++;
				}
			}

		}

		// Two rules across columns 1 to reportWidth: one under row 3, between the date and the
		// caption, and one under the last body row.
		writeLine(sheet, 3, colIdx, reportWidth, Colour.BLACK);
		writeLine(sheet, rowIdx, colIdx, reportWidth, Colour.BLACK);
		rowIdx++;
		
		if (this.copyright != null) {
			writeNormalText(sheet, this.copyright.replaceAll("&copy;", "©"), rowIdx, colIdx, DEF_FONT_SIZE);
		}
		rowIdx++;
		
		//设置首尾两列宽度
		sheet.setColumnView(0, 5);
		sheet.setColumnView(reportWidth, 5);
		
		//设置行高
		try {
			for (int i = 0; i < rowIdx; ++i) {
				sheet.setRowView(i, DEF_ROW_HEIGHT);
			}
		} catch (Exception ee) {
			throw new ExportException("设置行高失败。", ee.getCause());
		}
		
		CellView cf = new CellView();
		cf.setAutosize(true);
		// Every report column from 1 through reportWidth gets DEF_COL_WIDTH.
		for (int i = colIdx; i <= reportWidth; ++i) {
			sheet.setColumnView(i, DEF_COL_WIDTH);
		}

		workbook.write();
		try {
			// An error on close is passed to the caller, because the workbook data reaches the
			// stream when it is closed.
			workbook.close();
		} catch (Exception ee) {
			logger.error("关闭Excel工作簿失败:" + ee.getCause());
			// Close errors are logged and rethrown as IOException carrying the text of the cause.
			throw new IOException("关闭Excel工作簿失败:" + ee.getCause());
		}
	}

	private static void writeNormalText(WritableSheet ws, String value, int rowIdx, int colIdx, int fontSize) throws IOException {
		writeNormalText(ws, value, rowIdx, colIdx, fontSize, NORMAL_ALIGN);
	}
	
	private static void writeNormalText(WritableSheet ws, String value, int rowIdx, int colIdx, int fontSize, Alignment align) throws IOException {
		// Each call builds a fresh font and format: Arial, not bold, black text on white, with the
		// given size and alignment; a library write error is logged and rethrown as IOException.
		try {
			WritableFont font = new WritableFont(WritableFont.ARIAL, fontSize, WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE, NORMAL_FONT_COLOR);
			WritableCellFormat wcf = new WritableCellFormat(font);
			
			wcf.setBackground(NORMAL_BG_COLOR);
			wcf.setAlignment(align);

			Label lr = new Label(colIdx, rowIdx, value, wcf);
			ws.addCell(lr);
		} catch (WriteException ee) {
			logger.error("写入[" + value + "]失败");
			throw new IOException("写入[" + value + "]失败:" + ee.getCause());
		}
	}

	private final static BorderLineStyle DEF_LINE_STYLE = BorderLineStyle.MEDIUM;
	
	/**
	 * Draws a horizontal rule by writing empty labels, each with only a medium bottom border, into
	 * width cells starting at colIdx on rowIdx.
	 */
	private void writeLine(WritableSheet ws, int rowIdx, int colIdx, int width, Colour borderColor) throws IOException {
		WritableCellFormat cellFormat = new WritableCellFormat();
		try {
			cellFormat.setBorder(Border.BOTTOM, DEF_LINE_STYLE, borderColor);

			for (int i = 0; i < width; ++i) {
				Label lr = new Label(colIdx + i, rowIdx, "", cellFormat);
				ws.addCell(lr);
			}
		} catch (WriteException ee) {
			logger.error("向Excel中画直线失败:" + ee.getCause());
			throw new IOException("向Excel中画直线失败:" + ee.getCause());
		}
	}

	/**
	 * Places one image at rowIdx and colIdx, adding a caption row and a box border when the cell
	 * has a caption. Example: a 380 by 90 pixel image with a caption and margin 0.5 is 3.0 columns
	 * wide, 3 rows high, in a 4-column box. The caption goes in row r, the image in rows r+1 to
	 * r+3, the bottom border in row r+4, and the method returns {r+5, colIdx+4}.
	 */
	private static int[] writeImageSheet(WritableSheet ws, DataCell imageCell, int rowIdx, int colIdx, double margin) throws IOException, ExportException {

		// Null data writes nothing and leaves the position unchanged.
		if (imageCell == null || imageCell.getData() == null) {
			return new int[] { rowIdx, colIdx };
		}

		String catption = imageCell.getCaption();

		double imgWidth = calImgXlsWidth(imageCell.getWidth());
		double imgHeight = calImgXlsHeight(imageCell.getHeight());
		// The height is rounded up to whole rows, so an image 2.5 rows high takes 3 rows.
		int height = (imgHeight % 1 == 0 ? new Double(imgHeight).intValue() : new Double(imgHeight).intValue() + 1);

		if (!StringUtil.isNullOrBlank(catption)) {
			// 写图表标题

			writeCellCaption(ws, catption, rowIdx, colIdx, imgWidth, margin, 1);

			rowIdx++;

			// The border box starts on the row under the caption and is as wide as the caption.
			drawCellBorder(ws, rowIdx, colIdx, calCapWidthMargin(imgWidth, margin), height);
		}

		// The image is anchored at column 1 first; setX and setY below move it to its real
		// position.
		WritableImage wi = new WritableImage(1, rowIdx, imgWidth, imgHeight, imageCell.getData());
		// Centres the image in its box: a 3.0-column image in a 4-column box starts half a column
		// to the right of colIdx.
		wi.setX(colIdx + (calCapWidthMargin(imgWidth, margin) - imgWidth) / 2);
		// Pushes the image down by the part of the last row it does not fill, so its bottom lines
		// up with the rounded-up height; 2.5 rows inside 3 moves it down by 0.5.
		wi.setY(rowIdx + (height - imgHeight));

		ws.addImage(wi);
		
		// Adds one row, so the returned row is height + 1 below the first row of the image.
		rowIdx++;
		
		return new int[] { rowIdx + height, colIdx + calCapWidthMargin(imgWidth, margin) };
	}

	/**
	 * 判断这个map是否为空，或者不包含任何元素
	 * @param map :将被判断的Map
	 * @return true:Map为空或不包含任何元素，false:Map包含至少一个Map Entry
	 */
	private static boolean isNullOrEmpty(Map map) {
		if (map == null || map.size() < 1) {
			return true;
		}
		return false;
	}

	/**
	 * Groups the inserted cells into row number -> (column number -> cell), in row number order. A
	 * later cell with the same row and column replaces the earlier one.
	 */
	private Map getReportCellMap() {
		Map reportCellData = new TreeMap();
		Iterator iter = this.cellList.iterator();
		DataCell cell = null;
		int row, col;
		while (iter.hasNext()) {
			cell = (DataCell) iter.next();
			row = cell.getRowIdx();
			col = cell.getColIdx();

			//取出每一行报表单元
			Map rowMap = (Map) reportCellData.get(new Integer(row));

			// A new row map is created the first time a row number is seen, and it is stored back
			// under the same key on each pass.
			if (rowMap == null) {
				rowMap = new HashMap();
			}

			//添加这一列单元格
			rowMap.put(new Integer(col), cell);

			//将这一行重新存放到总Map中
			reportCellData.put(new Integer(row), rowMap);
		}

		return reportCellData;
	}

	private int getReportWidth(Map reportData) {
		// Returns the width of the widest row in columns, never less than 6. An image adds the
		// whole part of its width plus one, a table adds the entry count of its last header row,
		// and margins are not counted. A row with a 380-pixel image (3.0 gives 4) and a 5-column
		// table is 9 wide.
		double reportWidth = 6;
		for (Iterator rows = reportData.values().iterator(); rows.hasNext();) {
			Map rowMap = (Map) rows.next();
			double width = 0;
			for (int j = 0; j < rowMap.size(); ++j) {
				DataCell cell = (DataCell) rowMap.get(new Integer(j + 1));
				if (cell.isImagCell()) {
					double tmp = calImgXlsWidth(cell.getWidth());
					width += (double) (new Double(tmp).intValue() + 1);
				} else if (cell.isTableCell()) {
					List tblHead = cell.getTblHead();
					width += (double) ((Map) tblHead.get(tblHead.size() - 1)).size();
				}
			}

			if (reportWidth < width)
				reportWidth = width;
		}
		// Rounds a fractional width up; with the whole-number sums above, the value comes back
		// unchanged.
		return (reportWidth % 1 == 0 ? new Double(reportWidth).intValue() : new Double(reportWidth).intValue() + 1);
	}

	private int getCellType(DataCell dataCell) throws ExcelExportException {
		// Image bytes take precedence, so a cell with both non-empty data and header rows is
		// treated as an image; a null cell, or one with neither, stops the export with
		// ExcelExportException.
		if (dataCell == null) {
			logger.error("Excel报表数据单元不可以为空");
			throw new ExcelExportException("Excel报表数据单元不可以为空");
		}
		
		byte[] data = dataCell.getData();
		List tblHead = dataCell.getTblHead();
		if (data != null && data.length > 0)
			return REPORT_IMG;

		if (tblHead != null && tblHead.size() > 0)
			return REPORT_TABLE;

		logger.error("无效的Excel报表数据单元类型");
		throw new ExcelExportException("无效的Excel报表数据单元类型");
	}

	private static void writeTblHead(WritableSheet ws, List tblHead, int rowIdx, int colIdx, double margin, String unite) throws IOException {
		// Writes the header rows one per sheet row, starting at rowIdx; each row is a map from
		// 0-based column index to text.
		int row = rowIdx;
		if (ListUtil.isNullOrEmpty(tblHead))
			return;

		for (int i = 0; i < tblHead.size(); ++i) {
			Map thInfo = (Map) tblHead.get(i);
			// A null or empty header row is skipped without advancing row.
			if (thInfo == null || thInfo.size() < 1)
				continue;
			
			int col = colIdx;
			int thCols = thInfo.size() - 1;
			for (int j = 0; j < thInfo.size(); ++j) {

				String thValue = thInfo.get(new Integer(j)).toString();

				// split treats the marker as a regular expression, so the parentheses form a group
				// and only the two characters inside match: "Sales(合并)3" splits into "Sales(" and
				// ")3", and the next lines strip the leftover brackets to give "Sales" and a span
				// of 3.
				String[] thArr = thValue.split(unite);

				if (thArr.length > 1) {
					thArr[0] = thArr[0].substring(0, thArr[0].length() - 1);
					thArr[1] = thArr[1].substring(1);
				}
				int merge = (thArr.length == 2 ? Integer.parseInt(thArr[1]) : 1);
				// The first and last header cells absorb the margin: the first gets
				// floor(margin)+1 extra columns, the last gets floor(margin). With 4 columns and
				// margin 2.5, the first spans 4 columns, the last spans 3, and the row covers 9
				// columns.
				if ((j == 0 || j == thCols) && margin > 0) {
					double tmpMargin = margin;
					if (j == 0) {
						tmpMargin = new Double(tmpMargin).intValue() + 1;
					}
					merge = merge + new Double(tmpMargin).intValue();
					
					// Medium outer edges: left on the first cell, right on the last cell, top on
					// the first header row.
					writeThText(ws, thArr[0], row, col, merge, 1, j == 0, j == thCols, i == 0);
				} else {
					// A single-column cell is written without a merge.
					if (merge <= 1) {
						writeThText(ws, thArr[0], row, col, (j == 0), (j == thCols), (i == 0));
					} else {
						writeThText(ws, thArr[0], row, col, merge, 1, (j == 0), (j == thCols), (i == 0));
					}
				}

				// col advances by the span, so each following cell starts right after it.
				col += merge;
			}

			row++;
		}
	}

	private static void writeNodatamsg(WritableSheet ws, String value, int rowIdx, double colIdx, int width, double margin) throws IOException {
		// Writes the message in one centred, boxed row across the table and its margins. The merge
		// ends at ceil(colIdx + width + margin + floor(margin)) - 1: from column 1 with 4 columns
		// and margin 2.5, that is ceil(9.5) - 1 = 9, matching the header span.
		WritableFont font = new WritableFont(WritableFont.ARIAL, TD_FONT_SIZE, WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE, TD_FONT_COLOR);

		try {
			WritableCellFormat wcf = new WritableCellFormat(font);

			wcf.setAlignment(Alignment.CENTRE);
			
			wcf.setBorder(Border.LEFT, CELL_CAP_BORDER_STYLE, TD_BORDER_COLOR);
			wcf.setBorder(Border.RIGHT, CELL_CAP_BORDER_STYLE, TD_BORDER_COLOR);
			wcf.setBorder(Border.BOTTOM, CELL_CAP_BORDER_STYLE, TD_BORDER_COLOR);
			wcf.setBorder(Border.TOP, TD_BORDER_STYLE, TD_BORDER_COLOR);
			
			wcf.setBackground(TD_BG_COLOR);

			Label l = new Label(new Double(colIdx).intValue(), rowIdx, value, wcf);

			double tmpWidth = (colIdx + width + margin + new Double(margin).intValue());

			ws.addCell(l);
			
			ws.mergeCells(new Double(colIdx).intValue(), rowIdx, (tmpWidth % 1 == 0 ? new Double(tmpWidth).intValue() : new Double(tmpWidth).intValue() + 1) - 1, rowIdx);
		} catch (WriteException ee) {
			logger.error("向Excel中写入nodatamsg失败:" + ee.getCause());
			throw new IOException("向Excel中写入nodatamsg失败:" + ee.getCause());
		}
	}

	private static void writeCellCaption(WritableSheet ws, String caption, int rowIdx, int colIdx, double width, double margin, int height) throws IOException {
		// Writes bold white text on teal across floor(width + 2*margin) columns, with medium top,
		// left and right borders and no bottom border.
		WritableFont font = new WritableFont(WritableFont.ARIAL, CELL_CAP_FONT_SIZE, WritableFont.BOLD, false, UnderlineStyle.NO_UNDERLINE, CELL_CAP_FONT_COLOR);

		try {
			WritableCellFormat wcf = new WritableCellFormat(font);

			wcf.setAlignment(CELL_CAP_ALIGN);
			wcf.setBorder(Border.TOP, CELL_CAP_BORDER_STYLE, CELL_CAP_BG_COLOR);
			wcf.setBorder(Border.LEFT, CELL_CAP_BORDER_STYLE, CELL_CAP_BG_COLOR);
			wcf.setBorder(Border.RIGHT, CELL_CAP_BORDER_STYLE, CELL_CAP_BG_COLOR);
			wcf.setBackground(CELL_CAP_BG_COLOR);

			Label l = new Label(colIdx, rowIdx, caption, wcf);

			ws.addCell(l);
			ws.mergeCells(colIdx, rowIdx, colIdx + calCapWidthMargin(width, margin) - 1, rowIdx);

		} catch (WriteException ee) {
			logger.error("向Excel中写入MergedLabel失败:" + ee.getCause());
			throw new IOException("向Excel中写入MergedLabel失败:" + ee.getCause());
		}
	}

	/**
	 * Unmerged header cell; each flag switches the matching edge from thin to medium.
	 */
	private static void writeThText(WritableSheet ws, String value, int rowIdx, int colIdx, boolean isLeft, boolean isRight, boolean isTop) throws IOException {
		try {
			WritableFont font = new WritableFont(WritableFont.ARIAL, TH_FONT_SIZE, WritableFont.BOLD, false, UnderlineStyle.NO_UNDERLINE, TH_FONT_COLOR);
			WritableCellFormat wcf = new WritableCellFormat(font);
			wcf.setAlignment(TH_ALIGN);

			wcf.setBorder(Border.LEFT, (isLeft ? CELL_CAP_BORDER_STYLE : TH_BORDER_STYLE), TH_BORDER_COLOR);
			wcf.setBorder(Border.RIGHT, (isRight ? CELL_CAP_BORDER_STYLE : TH_BORDER_STYLE), TH_BORDER_COLOR);
			wcf.setBorder(Border.BOTTOM, TH_BORDER_STYLE, TH_BORDER_COLOR);
			wcf.setBorder(Border.TOP, (isTop ? CELL_CAP_BORDER_STYLE : TH_BORDER_STYLE), TH_BORDER_COLOR);
			wcf.setBackground(TH_BG_COLOR);

			Label lr = new Label(colIdx, rowIdx, value, wcf);
			ws.addCell(lr);
		} catch (WriteException ee) {
			logger.error("写入[" + value + "]失败");
			throw new IOException("写入[" + value + "]失败:" + ee.getCause());
		}
	}

	/**
	 * Header cell merged over width columns and height rows, starting at colIdx and rowIdx.
	 */
	private static void writeThText(WritableSheet ws, String value, int rowIdx, int colIdx, int width, int height, boolean isLeft, boolean isRight, boolean isTop) throws IOException {
		WritableFont font = new WritableFont(WritableFont.ARIAL, TH_FONT_SIZE, WritableFont.BOLD, false, UnderlineStyle.NO_UNDERLINE, TH_FONT_COLOR);
		try {
			WritableCellFormat wcf = new WritableCellFormat(font);
			wcf.setAlignment(TH_ALIGN);
			wcf.setBorder(Border.LEFT, (isLeft ? CELL_CAP_BORDER_STYLE : TH_BORDER_STYLE), TH_BORDER_COLOR);
			wcf.setBorder(Border.RIGHT, (isRight ? CELL_CAP_BORDER_STYLE : TH_BORDER_STYLE), TH_BORDER_COLOR);
			wcf.setBorder(Border.BOTTOM, TH_BORDER_STYLE, TH_BORDER_COLOR);
			wcf.setBorder(Border.TOP, (isTop ? CELL_CAP_BORDER_STYLE : TH_BORDER_STYLE), TH_BORDER_COLOR);
			wcf.setBackground(TH_BG_COLOR);

			Label l = new Label(colIdx, rowIdx, value, wcf);

			ws.addCell(l);

			ws.mergeCells(colIdx, rowIdx, colIdx + width - 1, rowIdx + height - 1);
		} catch (WriteException ee) {
			logger.error("向Excel中写入MergedLabel失败:" + ee.getCause());
			throw new IOException("向Excel中写入MergedLabel失败:" + ee.getCause());
		}
	}

	private static int[] writeTblData(WritableSheet ws, List tblData, int rowIdx, int colIdx, double margin) throws IOException {
		// Writes the data rows, one map per row keyed by 0-based column index. Returns the row
		// after the last data row and the column colIdx + columns + 2*floor(margin); with colIdx
		// 1, 4 columns and margin 2.5, that column is 1 + 4 + 4 = 9.
		if (ListUtil.isNullOrEmpty(tblData))
			return new int[] { rowIdx, colIdx };

		// The column count comes from the first row, while each row loops over its own size.
		int colCount = ((Map) tblData.get(0)).size();
		// The last data row gets a medium bottom edge.
		int maxRowIdx =  tblData.size() - 1;
		int maxColIdx =  colCount - 1;
		for (int i = 0; i < tblData.size(); ++i) {
			Map rowData = (Map) tblData.get(i);
			int icolIdx = new Double(colIdx).intValue();
			for (int j = 0; j < rowData.size(); ++j) {
				Object celObj = rowData.get(new Integer(j));

				// A null value is shown as "-", which also keeps trim in writeTdCellText from
				// meeting a null.
				String cellValue = celObj == null ? "-" : celObj.toString();
				// Edge cells absorb the margin as in writeTblHead, and after one is written, later
				// cells shift right by the columns it merged. With margin 2.5 and 4 columns from
				// column 1: j=0 merges columns 1 to 4, j=1 and j=2 land in 5 and 6, and j=3 merges
				// 7 to 9.
				if ((j == 0 || j == maxColIdx) && margin > 0) {
					double tmpMargin = margin;
					if (j == 0) {
						tmpMargin = new Double(margin).intValue() + 1;	
					}
					writeTdCellText(ws, cellValue, rowIdx + i, icolIdx + j, tmpMargin, j == 0, j == maxColIdx, i == maxRowIdx);
					icolIdx = icolIdx +  new Double(tmpMargin).intValue();
				} else {
					// A margin of -1 makes writeTdCellText skip the merge.
					writeTdCellText(ws, cellValue, rowIdx + i, icolIdx + j, -1, j == 0, j == maxColIdx, i == maxRowIdx);
				}
			}
		}
		return new int[] { rowIdx + tblData.size(), colIdx + colCount + 2 * new Double(margin).intValue() };

	}

	private static void writeTdCellText(WritableSheet ws, String value, int rowIdx, int colIdx, double margin, boolean isLeft, boolean isRight, boolean isBottom) throws IOException {
		// Writes one wrapped, trimmed cell with thin borders, medium on the outer edges the flags
		// select, and merges floor(margin) extra columns to its right when that number is above
		// zero.
		WritableFont font = new WritableFont(WritableFont.ARIAL, TD_FONT_SIZE, WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE, TD_FONT_COLOR);

		WritableCellFormat cellFormat = new WritableCellFormat(font);

		try {
			cellFormat.setBorder(Border.LEFT, (isLeft ? CELL_CAP_BORDER_STYLE : TD_BORDER_STYLE), TD_BORDER_COLOR);
			cellFormat.setBorder(Border.RIGHT, (isRight ? CELL_CAP_BORDER_STYLE : TD_BORDER_STYLE), TD_BORDER_COLOR);
			cellFormat.setBorder(Border.BOTTOM, (isBottom ? CELL_CAP_BORDER_STYLE : TD_BORDER_STYLE), TD_BORDER_COLOR);
			cellFormat.setBorder(Border.TOP, TD_BORDER_STYLE, TD_BORDER_COLOR);

			cellFormat.setBackground(TD_BG_COLOR);
			cellFormat.setAlignment(TD_ALIGN);
			cellFormat.setWrap(true);

			Label lr = new Label(colIdx, rowIdx, value.trim(), cellFormat);

			ws.addCell(lr);

			int mergeCol = new Double(margin).intValue();
			if (mergeCol > 0) {
				ws.mergeCells(colIdx, rowIdx, colIdx + mergeCol, rowIdx);
			}
		} catch (WriteException ee) {
			logger.error("写入表格单元[" + value + "]失败:" + ee.getCause());
			throw new IOException("写入表格单元[" + value + "]失败:" + ee.getCause());
		}
	}

	private double getDataCellMargin(Map rowMap, int reportWidth) {
		// Splits the width left over after this row's cells into a left and a right margin for
		// each cell. One 4-column table in a 9-wide report gives (9 - 4) / 2 = 2.5; a 3.0-column
		// image plus a 4-column table in a 10-wide report gives (10 - 7) / 4 = 0.75. Images use
		// their exact width here, not the rounded width used in getReportWidth.
		double margin = reportWidth;
		for (int i = 0; i < rowMap.size(); ++i) {
			DataCell cell = (DataCell) rowMap.get(new Integer(i + 1));
			if (cell.isImagCell()) {
				double imgWidth = calImgXlsWidth(cell.getWidth());
				margin -= imgWidth;
			} else if (cell.isTableCell()) {
				List tblHead = cell.getTblHead();

				margin -= ((Map) tblHead.get(tblHead.size() - 1)).size();
			}
		}

		// writeToStream calls this only for non-empty rows, so the divisor is at least 2.
		return margin / (rowMap.size() * 2);
	}

	private static double calImgXlsHeight(double imgHeight) {
		// One sheet row per 30 pixels of image height.
		return imgHeight / 30;
	}

	/**
	 * 将图像像素换算成对应的Excel宽度单位
	 */
	private static double calImgXlsWidth(double imgWidth) {
		// A 380-pixel image gives 380/190*27/18 = 3.0 columns.
		return (imgWidth / (190)) * 27 / 18;
	}

	private static void drawCellBorder(WritableSheet ws, int x, int y, int width, int height) throws ExportException {
		// x is the row and y the column, the reverse of the Label(column, row) order. Draws left
		// and right edges on height rows from x, a bottom edge on row x+height across width
		// columns, and two corner cells carrying both edges.
		try {
			WritableCellFormat leftFormat = new WritableCellFormat();
			leftFormat.setBorder(Border.LEFT, CELL_CAP_BORDER_STYLE, CELL_CAP_BG_COLOR);

			WritableCellFormat rightFormat = new WritableCellFormat();
			rightFormat.setBorder(Border.RIGHT, CELL_CAP_BORDER_STYLE, CELL_CAP_BG_COLOR);

			for (int i = 0; i < height; ++i) {
				Label lrLeft = new Label(y, x + i, "", leftFormat);
				ws.addCell(lrLeft);

				Label lrRight = new Label(y + width - 1, x + i, "", rightFormat);
				ws.addCell(lrRight);
			}

			WritableCellFormat bottomFormat = new WritableCellFormat();
			bottomFormat.setBorder(Border.BOTTOM, CELL_CAP_BORDER_STYLE, CELL_CAP_BG_COLOR);

			for (int i = 0; i < width; ++i) {
				Label lrBottom = new Label(y + i, x + height, "", bottomFormat);
				ws.addCell(lrBottom);
			}

			WritableCellFormat leftBottomFormat = new WritableCellFormat();
			leftBottomFormat.setBorder(Border.LEFT, CELL_CAP_BORDER_STYLE, CELL_CAP_BG_COLOR);
			leftBottomFormat.setBorder(Border.BOTTOM, CELL_CAP_BORDER_STYLE, CELL_CAP_BG_COLOR);

			Label lrLeftBottom = new Label(y, x + height, "", leftBottomFormat);
			ws.addCell(lrLeftBottom);

			WritableCellFormat rightBottomFormat = new WritableCellFormat();
			rightBottomFormat.setBorder(Border.RIGHT, CELL_CAP_BORDER_STYLE, CELL_CAP_BG_COLOR);
			rightBottomFormat.setBorder(Border.BOTTOM, CELL_CAP_BORDER_STYLE, CELL_CAP_BG_COLOR);

			Label lrRightBottom = new Label(y + width - 1, x + height, "", rightBottomFormat);
			ws.addCell(lrRightBottom);

		} catch (Exception ee) {
			logger.error("向Excel写入DataCell边框失败。");
			// Any failure here, not only write errors, becomes an ExportException carrying the
			// cause.
			throw new ExportException("向Excel写入DataCell边框失败。", ee.getCause());
		}
	}

	private static int calCapWidthMargin(double objWidth, double margin) {
		// Truncates toward zero: 3.0 + 2*0.5 gives 4, and 2.9 + 2*0.75 = 4.4 also gives 4.
		double capWidth = objWidth + 2 * margin;
		return new Double(capWidth).intValue();
	}
}
