/*
 * Serializable holder describing one uploaded file: its path on the server, the name it was
 * uploaded under, its extension and its size. It has no persistence mapping and no behavior beyond
 * accessors.
 */
package net.drarara.v3.upload.po;

import java.io.Serializable;

/**
 * 上传的文件
 */
public class FileObject implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 服务器上的文件路径 */
	private String fileName;

	/** 原始文件名 */
	private String realName;

	/** 扩展名（如".txt"），没有时为空 */
	private String fileType;

	/** 文件大小 */
	private long fileSize;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
}
