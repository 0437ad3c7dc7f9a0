/*
 * Carries one attachment between the attachedFile statements and the web layer. store fills id,
 * fileName, filePath and fileType before the insert. contextUrl is set only by getFiles4Web after
 * rows are read back, and it is built from filePath and fileName.
 */
package com.callaria.component.attachedfile.bean;

/**
 * 附件：文件名、所在目录（相对附件根目录，以/开头）、MIME类型和访问地址
 */
public class AttachedFileBean {
	private String id;
	private String fileName;
	/**
	 * Starts with "/" and has no trailing separator, for example "/req", so BASEDIR + filePath
	 * names the directory.
	 */
	private String filePath;
	private String fileType;
	private String contextUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getContextUrl() {
		return contextUrl;
	}

	public void setContextUrl(String contextUrl) {
		this.contextUrl = contextUrl;
	}
}
