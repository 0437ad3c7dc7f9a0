/*
 * Runs a GBK-encoded SQL script through a JDBC Statement line by line. Comments are skipped
 * between statements, lines are joined into one statement until its terminator, and each statement
 * is echoed to the writer before it runs. Plain statements end at a line ending in ';', which is
 * stripped. Blocks that start with DECLARE or CREATE OR REPLACE PROCEDURE/FUNCTION end at a line
 * holding only '/'.
 */
package com.callaria.coss.database.config.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.sql.Statement;

/**
 * 用于执行通用SQL的帮助对象
 */
public class GeneralSqlExecutor {

	public static boolean execute(Statement stmt, File sqlFile,
			PrintStream writer) throws Exception {
		if (!sqlFile.exists()) {
			writer.println("找不到待执行的初始化SQL文件[ " + sqlFile.getAbsolutePath()
					+ " ]");
			return false;
		}

		BufferedReader reader;
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(sqlFile), "GBK"));
		} catch (FileNotFoundException e) {
			writer.println("找不到待执行的初始化SQL文件[ " + sqlFile.getAbsolutePath()
					+ " ]");
			return false;
		}

		try {
			StringBuilder sb = new StringBuilder();
			String s = null;
			boolean inMultiLineComment = false;
			boolean isInSql = false;
			while ((s = reader.readLine()) != null) {
				s = s.trim();

				if (s.length() == 0)
					continue;

				// Comment syntax is recognised only between statements; inside a statement such
				// lines are appended as SQL.
				if (!isInSql) {
					if (s.startsWith("*/") || (inMultiLineComment && s.endsWith("*/"))) {
						inMultiLineComment = false;
						continue;
					} else if (isCommentLine(s) || inMultiLineComment) {
						continue;
					} else if (s.startsWith("/*") && !s.endsWith("*/")) {
						inMultiLineComment = true;
						continue;
					}
				}

				// Block detection reads only the text buffered before this line, so a block's
				// opening line must not end in ';', or it runs alone as a plain statement.
				boolean isBlockSQL = isBlockSQL(sb.toString().toUpperCase());
				if ((isBlockSQL ? false : (!s.endsWith(";")))
						|| (isBlockSQL ? (!s.equals("/")) : false)) {
					// Statement text is kept as written; only the block check reads it upper-cased.
					sb.append(s);
					// 含有--的行及块语句按行保留换行，其余行以空格连接
					if (s.contains("--") || isBlockSQL) {
						sb.append("\n");
					} else {
						sb.append(" ");
					}

					isInSql = true;
					continue;
				}

				// 语句结束
				String line = s.endsWith(";") ? s.substring(0, s.length() - 1) : ("");
				if (line.length() > 0)
					sb.append(line);
				if (sb.length() > 0) {
					writer.println(sb.toString());
					//Run all query
					stmt.execute(sb.toString());
					writer.println("\n");
					sb = new StringBuilder();
				}

				isInSql = false;
			}
		} finally {
			reader.close();
		}
		// Text still buffered when the file ends is not executed; SQL errors propagate once the
		// finally block has closed the reader.
		return true;
	}

	private static boolean isCommentLine(String line) {
		return line.startsWith("--") || line.startsWith("//")
				|| (line.startsWith("/*") && line.endsWith("*/"));
	}

	private static boolean isBlockSQL(String str) {
		if (str.startsWith("DECLARE "))
			return true;
		if (str.contains("CREATE OR REPLACE PROCEDURE "))
			return true;
		if (str.contains("CREATE OR REPLACE FUNCTION "))
			return true;

		return false;
	}
}
