package com.callaria.cmdb.api.data;

/**
 * Stands in for the CMDB client's attachment of an "attachFile" or "image" attribute
 * (com.callaria.cmdb.api, client of the CMDB server, not to be had): the file lies under the
 * attachment folder at its path.
 */
public class AttachFile {
	private final String id;
	private final String fileName;
	private final String filePath;
	private final String fileType;

	public AttachFile(String id, String fileName, String filePath, String fileType) {
		this.id = id;
		this.fileName = fileName;
		this.filePath = filePath;
		this.fileType = fileType;
	}

	public String getId() {
		return id;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileType() {
		return fileType;
	}
}
