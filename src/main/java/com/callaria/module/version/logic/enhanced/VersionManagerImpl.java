package com.callaria.module.version.logic.enhanced;

import com.callaria.module.version.dao.VersionDao;
import com.callaria.module.version.entity.ConfigParameter;
import com.callaria.module.version.entity.VersionRecord;
import com.callaria.module.version.logic.ExecLogger;
import com.callaria.module.version.logic.VersionManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.core.io.Resource;

/**
 * 按版本脚本管理数据库的版本。版本脚本是一个SQL文件，或一个目录下按文件名排序的全部*.sql文件；文件中形如
 * "-- @version 6.0.3 2012-09-01"的一行开始该版本的语句（把较低版本的数据库升级到它），各文件第一个版本行之前的
 * 语句只在初始化时执行。程序的版本是脚本中最高的版本。初始化先按文件顺序执行各文件的初始化部分，再按版本从低到高执行
 * 全部版本；升级按版本从低到高执行高于数据库版本的部分，每完成一个版本就把它记入版本记录（表SYS_VERSION中ID为
 * config的ID的一行）。
 */
public class VersionManagerImpl implements VersionManager {

	private static final Pattern VERSION_LINE = Pattern
			.compile("--\\s*@version\\s+(\\S+)\\s+(\\d{4}-\\d{2}-\\d{2})\\s*");

	/** 脚本的一部分：一个文件中一个版本的语句，version为null时是初始化部分 */
	private static class Part {
		File file;
		String version;
		Date buildDate;
		StringBuilder sql = new StringBuilder();
	}

	private static final Comparator<Part> VERSION_ORDER = new Comparator<Part>() {
		public int compare(Part a, Part b) {
			return compareVersion(a.version, a.buildDate, b.version, b.buildDate);
		}
	};

	private final ConfigParameter config;
	private final VersionDao dao;
	private final List<Part> parts = new ArrayList<Part>();
	private Part latest;
	private ExecLogger logger;

	public VersionManagerImpl(ConfigParameter config, VersionDao dao, Resource script) throws IOException,
			ParseException {
		this.config = config;
		this.dao = dao;
		File root = script.getFile();
		File[] files = { root };
		if (root.isDirectory()) {
			files = root.listFiles();
			Arrays.sort(files);
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		for (File file : files) {
			if (root.isDirectory() && !file.getName().endsWith(".sql"))
				continue;
			Part part = new Part();
			part.file = file;
			parts.add(part);
			String text = new String(Files.readAllBytes(file.toPath()), Charset.forName(config
					.getSqlFileCharsetName()));
			for (String line : text.split("\r?\n")) {
				Matcher m = VERSION_LINE.matcher(line.trim());
				if (m.matches()) {
					part = new Part();
					part.file = file;
					part.version = m.group(1);
					part.buildDate = dateFormat.parse(m.group(2));
					parts.add(part);
					if (latest == null || VERSION_ORDER.compare(part, latest) > 0)
						latest = part;
				} else
					part.sql.append(line).append('\n');
			}
		}
		if (latest == null)
			throw new IllegalArgumentException("版本脚本[ " + root + " ]中没有版本行（-- @version 版本号 构建日期）");
	}

	/**
	 * 比较版本号：按"."分段，两段都是数字时按数值比较，否则按字符串比较，缺少的段当作0，例如 6.0.10 高于 6.0.9，6.0 等于
	 * 6.0.0。版本号相同时比较构建日期，null低于任何值。
	 */
	public static int compareVersion(String versionA, Date dateA, String versionB, Date dateB) {
		int c = compareVersion(versionA, versionB);
		if (c != 0 || dateA == dateB)
			return c;
		if (dateA == null || dateB == null)
			return dateA == null ? -1 : 1;
		return Long.signum(dateA.getTime() - dateB.getTime());
	}

	public static int compareVersion(String versionA, String versionB) {
		if (versionA == null || versionB == null)
			return versionA == versionB ? 0 : versionA == null ? -1 : 1;
		String[] a = versionA.split("\\.");
		String[] b = versionB.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			String x = i < a.length ? a[i] : "0";
			String y = i < b.length ? b[i] : "0";
			int c = x.matches("\\d+") && y.matches("\\d+") ? Long.valueOf(x).compareTo(Long.valueOf(y)) : x
					.compareTo(y);
			if (c != 0)
				return c;
		}
		return 0;
	}

	public String getVersionNum() {
		return latest.version;
	}

	public Date getBuildDate() {
		return latest.buildDate;
	}

	public String getDBVersionNum() {
		VersionRecord record = dao.getVersionInfo(config.getId());
		return record == null ? null : record.getVersionNum();
	}

	public Date getDBBuildDate() {
		VersionRecord record = dao.getVersionInfo(config.getId());
		return record == null ? null : record.getBuildDate();
	}

	public boolean isNeedInit() {
		return !dao.isDBInited();
	}

	public boolean isNeedUpdate() {
		if (isNeedInit())
			return false;
		VersionRecord record = dao.getVersionInfo(config.getId());
		return record == null
				|| compareVersion(record.getVersionNum(), record.getBuildDate(), latest.version, latest.buildDate) < 0;
	}

	public void setLogger(ExecLogger logger) {
		this.logger = logger;
	}

	public void smartUpdate() throws Exception {
		if (isNeedInit()) {
			info(String.format("初始化数据库[%s]到版本 %s", config.getId(), latest.version));
			List<Part> all = new ArrayList<Part>(parts);
			Collections.sort(all, VERSION_ORDER);
			for (Part part : all)
				execute(part);
			record(latest);
		} else if (isNeedUpdate()) {
			VersionRecord record = dao.getVersionInfo(config.getId());
			List<Part> updates = new ArrayList<Part>();
			for (Part part : parts)
				if (part.version != null
						&& (record == null || compareVersion(part.version, part.buildDate, record.getVersionNum(),
								record.getBuildDate()) > 0))
					updates.add(part);
			Collections.sort(updates, VERSION_ORDER);
			info(String.format("升级数据库[%s]：%s -> %s", config.getId(), record == null ? "无版本记录"
					: record.getVersionNum(), latest.version));
			for (Part part : updates) {
				execute(part);
				record(part);
			}
		} else {
			info(String.format("数据库[%s]已经是最新版本 %s", config.getId(), latest.version));
		}
		info("完成。");
	}

	private void execute(Part part) throws SQLException, IOException {
		if (part.sql.toString().trim().length() == 0)
			return;
		info("执行脚本：" + part.file.getName() + (part.version == null ? "" : "（版本 " + part.version + "）"));
		SQLExec exec = new SQLExec() {
			protected void log(String message, boolean warning) {
				if (warning)
					warn(message);
				else
					debug(message);
			}
		};
		exec.setConnection(dao.getConnection());
		exec.addCommentPrefix("--");
		exec.execScript(part.sql.toString(), part.file.getParentFile());
	}

	/** 把版本记入版本记录 */
	private void record(Part part) throws SQLException {
		VersionRecord record = new VersionRecord(config.getId(), part.version, new java.sql.Date(part.buildDate
				.getTime()));
		if (dao.getVersionInfo(config.getId()) == null)
			dao.addVsersionInfo(record);
		else
			dao.updateVersionInfo(record);
		Connection conn = dao.getConnection();
		if (!conn.getAutoCommit())
			conn.commit();
		info(String.format("数据库[%s]的版本记为 %s", config.getId(), part.version));
	}

	private void info(String message) {
		if (logger != null)
			logger.info(message);
	}

	private void debug(String message) {
		if (logger != null)
			logger.debug(message);
	}

	private void warn(String message) {
		if (logger != null)
			logger.warn(message);
	}
}
