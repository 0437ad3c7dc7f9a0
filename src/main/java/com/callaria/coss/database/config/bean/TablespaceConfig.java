/*
 * Holds the sizes, size units, names and data file directory of a main tablespace and a temporary
 * tablespace. The size-based constructors end in the five-argument one, which stores each value
 * and adds a trailing "/" to a non-blank path. The name-based constructor skips that step, so its
 * sizes stay 0, its units keep the "G" field defaults, and its path is stored exactly as given.
 * getDataFilePath reports a blank path as null, so callers see null for both an unset and a blank
 * path.
 */
package com.callaria.coss.database.config.bean;

/**
 * 表空间配置
 * 
 */
public class TablespaceConfig {
	// 表空间大小
	private int tablespaceSize;

	// 表空间大小单位
	private String tablespaceUnit = "G";

	// 临时表空间大小
	private int tempTablespaceSize;

	// 临时表空间大小单位
	private String tempTablespaceUnit = "G";

	// 数据文件路径
	private String dataFilePath;

	private String tablespaceName;

	private String temptTablespaceName;

	/**
	 * 
	 * @param tpSize
	 *            表空间大小
	 * @param ttpSize
	 *            临时表空间大小
	 * @param dfp
	 *            数据文件路径
	 */
	public TablespaceConfig(int tpSize, int ttpSize, String dfp) {
		// Both units become "G", and the path goes through the same trailing-slash step as the
		// full constructor.
		this(tpSize, "G", ttpSize, "G", dfp);
	}

	public TablespaceConfig(String tablespaceName, String temptTablespaceName, String dfp) {
		this.tablespaceName = tablespaceName;
		this.temptTablespaceName = temptTablespaceName;
		// No trailing "/" is added here, unlike the size-based constructors, so a path such as
		// "/u01/data" stays as it is.
		this.dataFilePath = dfp;

	}

	/**
	 * 
	 * @param tpSize
	 *            表空间大小
	 * @param tpSizeUnit
	 *            表空间大小单位
	 * @param ttpSize
	 *            临时表空间大小
	 * @param ttpSizeUnit
	 *            临时表空间大小单位
	 * @param dfp
	 *            数据文件路径
	 */
	public TablespaceConfig(int tpSize, String tpSizeUnit, int ttpSize, String ttpSizeUnit, String dfp) {
		this.tablespaceSize = tpSize;
		this.tablespaceUnit = tpSizeUnit;
		this.tempTablespaceSize = ttpSize;
		this.tempTablespaceUnit = ttpSizeUnit;

		// A null or blank path leaves dataFilePath null; otherwise "/u01/data" becomes
		// "/u01/data/" and "/u01/data/" is kept as it is.
		if (dfp != null && dfp.trim().length() > 0) {
			// 保证路径以"/"结尾
			dataFilePath = (dfp.endsWith("/") ? dfp : dfp + "/");
		}
	}

	public int getTablespaceSize() {
		return tablespaceSize;
	}

	public void setTablespaceSize(int tablespaceSize) {
		this.tablespaceSize = tablespaceSize;
	}

	public String getTablespaceUnit() {
		return tablespaceUnit;
	}

	public void setTablespaceUnit(String tablespaceUnit) {
		this.tablespaceUnit = tablespaceUnit;
	}

	public int getTempTablespaceSize() {
		return tempTablespaceSize;
	}

	public void setTempTablespaceSize(int tempTablespaceSize) {
		this.tempTablespaceSize = tempTablespaceSize;
	}

	public String getTempTablespaceUnit() {
		return tempTablespaceUnit;
	}

	public void setTempTablespaceUnit(String tempTablespaceUnit) {
		this.tempTablespaceUnit = tempTablespaceUnit;
	}

	public String getDataFilePath() {
		// A whitespace-only path can arrive through the setter or the name-based constructor; it
		// is returned as null.
		if (dataFilePath != null && dataFilePath.trim().length() == 0) {
			return null;
		}
		return dataFilePath;
	}

	public void setDataFilePath(String dataFilePath) {
		// Stored as given, with no trailing-slash step.
		this.dataFilePath = dataFilePath;
	}

	public String getTablespaceName() {
		return tablespaceName;
	}

	public void setTablespaceName(String tablespaceName) {
		this.tablespaceName = tablespaceName;
	}

	public String getTemptTablespaceName() {
		return temptTablespaceName;
	}

	public void setTemptTablespaceName(String temptTablespaceName) {
		this.temptTablespaceName = temptTablespaceName;
	}

}
