package com.callaria.module.ais.instance;

import java.io.InputStream;

/**
 * Stands in for an attached file of the full-text search server's client (AIS, a separate program
 * that is not to be had): a document of its own that names the object it belongs to; the server
 * reads its content when the mime type is text.
 */
public class SearchAttachment extends AbstractSearchObject {
	private String objectId;
	private String fileName;
	private String mimeType;
	private InputStream contentStream;
	private long fileSize;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public InputStream getContentStream() {
		return contentStream;
	}

	public void setContentStream(InputStream contentStream) {
		this.contentStream = contentStream;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
}
