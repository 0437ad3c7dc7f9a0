/*
 * Command-line tool that rewrites .kjb and .ktr XML files so that every database connection whose
 * USE_POOLING attribute is N becomes Y. main reads commands from standard input and passes a
 * directory to doConvert. doConvert collects matching files recursively and hands each one to
 * conventAndSave. conventAndSave asks conventFile for an edited dom4j document; only when one
 * comes back does it optionally back up the original and write the document over the original
 * path. Files with no matching connection are neither backed up nor rewritten.
 */
package com.callaria.coss.etl.kettle.kitchen;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class KtrConvertor {
	/**
	 * When true, conventAndSave renames each file it rewrites to its path plus .old before
	 * writing; main always builds the converter with false.
	 */
	private boolean needBackup = false;

	/**
	 * 构造函数
	 * @param needBackup 是否需要进行备份,在转换前将原文件备份为.old文件
	 */
	public KtrConvertor(boolean needBackup) {
		this.needBackup = needBackup;
	}

	public static void main(String[] args) {
		KtrConvertor conventer = new KtrConvertor(false);
		conventer.printUsage();
		// one Scanner for the whole session: a new one each command would drop what the last one had buffered
		Scanner scan = new Scanner(System.in);
		while (true) {
			String str = scan.nextLine();
			if (str == null || "".equals(str))
				continue;
			if (str.equals("exit")) {
				System.exit(0);
			} else if (str.startsWith("convert")) {
				// Splits on single whitespace characters and uses only the second token, so a
				// directory containing a space is cut short: "convert /data/my jobs" converts
				// /data/my.
				String[] strs = str.split("\\s");
				String fileDir = null;
				if (strs.length == 1) {
					System.out.println("请输入需要转换的.ktr文件所在的目录");
					do {
						fileDir = scan.nextLine();
					} while (fileDir == null || "".equals(fileDir));
				} else {
					fileDir = strs[1];
				}
				conventer.doConvert(fileDir);
			} else {
				conventer.printUsage();
			}
		}
	}

	/**
	 * 打印提示
	 */
	private void printUsage() {
		System.out.println("Usage: \r\r将所有.ktr文件中USE_POOLING为'N'的数据库连接改为'Y'");
		System.out
				.println("-------------------------------------示例：-----------------------------------");
		System.out.println("转换前");
		System.out
				.println("<attribute><code>USE_POOLING</code><attribute>N</attribute></attribute>");
		System.out.println("转换后:");
		System.out
				.println("<attribute><code>USE_POOLING</code><attribute>Y</attribute></attribute>");
		System.out
				.println("--------------------------------------命令：----------------------------------");
		System.out.println("exit     \t\t(退出)");
		System.out.println("convert xxx (进行转换处理，xxx为需要转换的文件目录)");
		System.out.println("请输入命令：");
	}

	/**
	 * 进行转换处理
	 * @param fileDir 需要转换的.ktr文件所在目录
	 */
	public void doConvert(String fileDir) {
		File file = new File(fileDir);
		if (!file.exists()) {
			System.out.println("指定的目录[" + file.getAbsolutePath() + "]不存在");
			return;
		}
		// Directories are accepted so listAllFiles can descend into them; files match by
		// lower-cased name, so Load.KTR counts as well as job.kjb.
		List<File> toConvertFiles = listAllFiles(file, new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if (pathname.isDirectory())
					return true;
				String fNmae = pathname.getName().toLowerCase();
				if (fNmae.endsWith(".kjb") || fNmae.endsWith(".ktr"))
					return true;
				return false;
			}

		});
		if (toConvertFiles == null || toConvertFiles.isEmpty()) {
			System.out.println("指定的目录[" + file.getAbsolutePath()
					+ "]不存在需要转换的.kjb、.ktr文件");
			return;
		}
		int count = 0;
		// count rises only for files conventAndSave actually rewrote; unreadable files and files
		// with no USE_POOLING=N connection are skipped silently.
		for (File f : toConvertFiles) {
			if (conventAndSave(f)) {
				count++;
				System.out.println("成功转换文件：" + f.getPath());
			}
		}
		if (count == 0) {
			System.out.println("没有需要转换的文件。");
		}
	}

	/**
	 * 从指定目录中获取所有的文件(递归)
	 */
	private List<File> listAllFiles(File file, FileFilter filter) {
		// Returns null both for a non-directory and for a directory with no accepted entries; the
		// recursion and doConvert treat null as nothing found, so empty subfolders add nothing to
		// the flat list.
		if (file == null || !file.isDirectory())
			return null;
		List<File> fileList = new ArrayList<File>();
		File[] files = file.listFiles(filter);
		if (files.length == 0)
			return null;
		for (File f : files) {
			if (f.isDirectory()) {
				List<File> subFiles = listAllFiles(f, filter);
				if (subFiles != null)
					fileList.addAll(subFiles);
			} else {
				fileList.add(f);
			}
		}
		return fileList;
	}

	/**
	 * 将文件中USE_POOLING的值为N改为Y并进行保存
	 */
	private boolean conventAndSave(File file) {
		Document dom = conventFile(file);
		if (dom == null)
			return false;
		if (needBackup) {
			// The backup name is appended to the full path, so a.ktr becomes a.ktr.old; the edited
			// document is then written to the original path.
			File oldFile = new File(file + ".old");
			file.renameTo(oldFile);
		}
		saveXMLFile(dom, file.getPath());
		return true;
	}

	/**
	 * 将指定文件中USE_POOLING的值为N改为Y，返回修改后的文档，无需转换时返回null
	 */
	private Document conventFile(File ktrFile) {
		SAXReader reader = new SAXReader();
		// 不解析外部实体
		try {
			// These switches stop the parser from loading external entities and DTDs; if the
			// underlying parser rejects one, the trace is printed and parsing still goes ahead.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		Document dom = null;
		try {
			dom = reader.read(ktrFile);
		} catch (DocumentException e) {
			e.printStackTrace();
			return null;
		}
		// Selects the value element of each connection attribute whose code is USE_POOLING and
		// whose value is exactly N; values already Y are not matched, and a file with no match is
		// left untouched.
		List<?> connEls = dom
				.selectNodes("//connection/attributes/attribute[code=\"USE_POOLING\"][attribute=\"N\"]/attribute");
		if (connEls == null || connEls.size() == 0)
			return null;

		System.out.println("开始转换文件[" + ktrFile.getAbsolutePath() + "]...");
		Element el = null;
		for (Iterator<?> it = connEls.iterator(); it.hasNext();) {
			try {
				el = (Element) it.next();
				el.setText("Y");
			} catch (Exception e) {
				throw new RuntimeException(ktrFile.getPath() + " -> " + el.asXML(), e);
			}
		}
		
		return dom;
	}

	private void saveXMLFile(Document document, String filePath) {
		try {
			// Pretty printing reformats the whole file as UTF-8, not just the edited values; write
			// errors are only printed, so conventAndSave still reports the file as converted.
			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setEncoding("utf-8");
			XMLWriter writer = new XMLWriter(new FileOutputStream(new File(filePath)), format);
			writer.write(document);
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
