/*
 * Every upload path ends in store, which writes the stream under BASEDIR, inserts an
 * AttachedFileBean row through the attachedFile. statements and returns the row's new UUID.
 * uploadFileInWebWork and uploadUriFile differ only in where the stream, name and content type
 * come from. getFiles4Web and deleteFile read rows back through select, which skips the query for
 * an empty id array, and locate each file from its filePath and fileName.
 */
package com.callaria.component.attachedfile.logic;

import com.callaria.common.util.UUID;
import com.callaria.component.attachedfile.AttachedFileFacade;
import com.callaria.component.attachedfile.bean.AttachedFileBean;
import com.callaria.itil.common.attachFileProxy.logic.AttachedFileItsmProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * 附件组件的实现：上传控件的文件存放在 BASEDIR/业务标识/ 下，url取回的文件存放在 BASEDIR/uri/ 下，
 * 保留原文件名，重名时在文件名后追加序号，如a.pdf、a(1).pdf
 */
public class AttachedFileFacadeImpl extends SqlMapClientDaoSupport implements AttachedFileFacade {
	private static final Log logger = LogFactory.getLog(AttachedFileFacadeImpl.class);
	private static final String NAMESPACE = "attachedFile.";

	public Map<String, String[]> uploadFileInWebWork(MultiPartRequestWrapper request) throws IOException {
		Map<String, String[]> ids = new LinkedHashMap<String, String[]>();
		for (Enumeration<String> fields = request.getFileParameterNames(); fields.hasMoreElements();) {
			String field = fields.nextElement();
			// File fields without the prefix are ignored and do not appear in the result map.
			if (!field.startsWith(AttachedFileItsmProxy.FIELD_START_NAME))
				continue;
			String relateType = field.substring(AttachedFileItsmProxy.FIELD_START_NAME.length());
			File[] files = request.getFiles(field);
			String[] names = request.getFileNames(field);
			String[] types = request.getContentTypes(field);
			// A null file array gives an empty id array; positions in files, names and types line
			// up, so ids[i] belongs to the i-th control of that field.
			String[] fileIds = new String[files == null ? 0 : files.length];
			for (int i = 0; i < fileIds.length; i++)
				if (files[i] != null)
					fileIds[i] = store(new FileInputStream(files[i]), relateType, names[i], types[i]);
			ids.put(relateType, fileIds);
		}
		return ids;
	}

	public String uploadUriFile(String fileUrl) {
		try {
			URLConnection con = new URL(fileUrl).openConnection();
			// The URL path serves as the file name, and store keeps only its last segment;
			// "/docs/a%20b.pdf" is decoded and stored as "a b.pdf".
			String path = con.getURL().getPath();
			return store(con.getInputStream(), "uri", URLDecoder.decode(path, "UTF-8"), con.getContentType());
		} catch (IOException e) {
			// Any IOException from the connection or from store is logged here and turned into a
			// null id instead of being thrown.
			logger.warn("取回附件失败：" + fileUrl + "，" + e);
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public List getFiles4Web(String[] ids, String contextUrl) {
		List<AttachedFileBean> files = select(ids);
		for (AttachedFileBean file : files)
			file.setContextUrl(contextUrl + "/_uploadedFiles_" + file.getFilePath() + "/" + file.getFileName());
		return files;
	}

	public void deleteFile(String[] ids) {
		// The boolean from delete is ignored, so a file that is already gone does not stop the
		// removal of its row.
		for (AttachedFileBean file : select(ids))
			new File(BASEDIR + file.getFilePath(), file.getFileName()).delete();
		// Skips the delete statement for an empty array, matching the guard in select.
		if (ids.length > 0)
			getSqlMapClientTemplate().delete(NAMESPACE + "deleteByIds", Arrays.asList(ids));
	}

	@SuppressWarnings("unchecked")
	private List<AttachedFileBean> select(String[] ids) {
		if (ids.length == 0)
			return Collections.emptyList();
		return getSqlMapClientTemplate().queryForList(NAMESPACE + "selectByIds", Arrays.asList(ids));
	}

	/**
	 * 只取文件名本身（去掉客户端路径），重名时追加序号
	 */
	private String store(InputStream in, String folder, String fileName, String fileType) throws IOException {
		try {
			// A folder with a separator, or equal to "..", is refused; the throw still passes
			// through finally, so the stream is closed.
			if (folder.indexOf('/') >= 0 || folder.indexOf('\\') >= 0 || folder.equals(".."))
				throw new IOException("非法的附件目录：" + folder);
			File dir = new File(BASEDIR, folder);
			dir.mkdirs();
			// lastIndexOf gives -1 when neither separator is present, so +1 keeps the whole name;
			// "C:\docs\a.pdf" becomes "a.pdf".
			String name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
			File target = new File(dir, name);
			// createNewFile creates the file only if it is absent and reports which case occurred,
			// so each upload reserves its own name: a.pdf, then a(1).pdf, a(2).pdf.
			for (int i = 1; !target.createNewFile(); i++)
				target = new File(dir, numbered(name, i));
			// Fills the empty file reserved by the loop above.
			FileUtils.copyInputStreamToFile(in, target);
			AttachedFileBean file = new AttachedFileBean();
			file.setId(UUID.getUUID());
			file.setFileName(target.getName());
			// Stored as "/" plus the folder so that BASEDIR + filePath and the web address in
			// getFiles4Web both get the separator they need.
			file.setFilePath("/" + folder);
			file.setFileType(fileType);
			getSqlMapClientTemplate().insert(NAMESPACE + "insert", file);
			return file.getId();
		} finally {
			in.close();
		}
	}

	/**
	 * 在最后一个点之前加序号：a.pdf、2 得到a(2).pdf，没有点时加在最后
	 */
	private static String numbered(String name, int i) {
		int dot = name.lastIndexOf('.');
		// Only the last dot counts, so "x.tar.gz" with 1 gives "x.tar(1).gz", and "README" gives
		// "README(1)".
		return dot < 0 ? name + "(" + i + ")" : name.substring(0, dot) + "(" + i + ")" + name.substring(dot);
	}
}
