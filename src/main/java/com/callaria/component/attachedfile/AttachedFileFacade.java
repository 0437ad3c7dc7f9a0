package com.callaria.component.attachedfile;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;

/**
 * 附件组件：附件登记在表itil_attachedfile中，文件存放在安装目录的_uploadedFiles_下
 */
public interface AttachedFileFacade {
	/**
	 * 附件根目录，附件文件为 BASEDIR + filePath + File.separator + fileName
	 */
	String BASEDIR = System.getProperty("work.dir", System.getProperty("user.dir")) + File.separator + "_uploadedFiles_";

	/**
	 * 保存请求中名称以"__up_"开头的上传控件的文件，控件名去掉该前缀即为业务标识
	 * 
	 * @return 业务标识 -> 各文件的附件id（未选文件的位置为null）
	 */
	Map<String, String[]> uploadFileInWebWork(MultiPartRequestWrapper request) throws IOException;

	/**
	 * 取回url指向的文件保存为附件
	 * 
	 * @return 附件id，取不到文件时为null
	 */
	String uploadUriFile(String fileUrl);

	/**
	 * @return 这些id的附件（AttachedFileBean），带以contextUrl开头的访问地址
	 */
	List getFiles4Web(String[] ids, String contextUrl);

	/**
	 * 删除附件及其文件
	 */
	void deleteFile(String[] ids);
}
