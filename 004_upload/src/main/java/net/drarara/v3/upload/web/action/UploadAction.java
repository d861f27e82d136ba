/*
 * Serves the two upload operations. uploadFile moves the received file into the upload folder
 * under a UUID name. It answers with JSON holding fileName, realName, fileSize and fileType, the
 * fields CommonUtil.getNewFiles later reads back from the form. deleteFile removes a file given by
 * its path relative to the root. The setters must have filled fileData, fileName and
 * preferencesUtils before either method runs.
 */
package net.drarara.v3.upload.web.action;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

import net.drarara.v3.core.web.action.BaseAction;
import net.drarara.v3.upload.utils.UUIDGenerator;
import net.drarara.v3.upload.utils.UploadPreferencesUtils;

public class UploadAction extends BaseAction {
	private static final long serialVersionUID = 1L;

	private UploadPreferencesUtils preferencesUtils;

	/**
	 * <p>要上传的文件对象</p>
	 */
	protected File fileData;
	
	/**
	 * <p>文件的名称</p>
	 */
    protected String fileName;

	/**
	 * <p>文件的类型</p>
	 */
    protected String contentType;

	/**
	 * <p>Title: 上传文件</p>
	 * <p>Description: 上传文件</p>
	 * @throws Exception
	 */
	public void uploadFile() throws Exception {
		// The size is read before the move, since fileData no longer names an existing file once
		// it has been renamed.
		long fileSize = fileData.length();
		// 没有扩展名的文件使用空类型
		int dotIndex = this.fileName.lastIndexOf(".");
		// The type keeps the dot and uses only the last one, so "a.tar.gz" gives ".gz" and a name
		// with no dot gets "".
		String fileType = dotIndex >= 0 ? this.fileName.substring(dotIndex) : "";
		// 把文件名取一个新的名字
		String fileName = preferencesUtils.getUploadFilePath() + UUIDGenerator.generatorHexUUID() + fileType;
		// 创建目标文件
		File distFile = new File(preferencesUtils.getRootPath() + fileName);
		// 将文件上传
		boolean renameResult = fileData.renameTo(distFile);
		// On failure the reply keeps the same fields, with fileName set to "error" instead of a
		// path.
		if (renameResult) {
			log.debug("成功上传文件到：" + fileData + "-->" + distFile);

			// 将文件数组放入JSON返回数据中
			JSONObject obj = new JSONObject();
			// Here the local fileName is the stored path relative to the root, while realName is
			// the user's original name held in the field.
			obj.put("fileName", fileName);
			obj.put("realName", this.fileName);
			obj.put("fileSize", fileSize);
			obj.put("fileType", fileType);
			this.ajaxOutPutJson(obj.toString());

		} else {
			log.debug("上传文件失败：" + fileData + "-->" + distFile);
			// 将文件数组放入JSON返回数据中
			JSONObject obj = new JSONObject();
			obj.put("fileName", "error");
			obj.put("realName", this.fileName);
			obj.put("fileSize", fileSize);
			obj.put("fileType", fileType);
			this.ajaxOutPutJson(obj.toString());
		}
	}

	/**
	 * <p>Title: 删除临时文件</p>
	 * <p>Description: 删除临时文件</p>
	 * @throws Exception
	 */
	public void deleteFile() throws Exception {
		// 要删除文件的路径
		String filePath = this.getParameter("filePath");
		File file = new File(preferencesUtils.getRootPath() + filePath);

		// 只允许删除上传根目录下的文件
		String rootCanonical = new File(preferencesUtils.getRootPath()).getCanonicalPath();
		String fileCanonical = file.getCanonicalPath();
		// Canonical paths resolve ".." and symbolic links, so a filePath such as "../x" that
		// leaves the root is refused. The added separator also rejects the root itself and any
		// sibling folder whose name starts with the root's name.
		if (!fileCanonical.startsWith(rootCanonical + File.separator)) {
			ajaxOutPutText("文件删除失败");
			return;
		}

		// A missing file counts as success, so deleting the same path twice still reports success.
		if (file.exists()) {

			if (file.delete()) {
				ajaxOutPutText("success");
			} else {
				ajaxOutPutText("文件删除失败");
			}
		} else {
			// 文件不存在，不需要删除回的文件，直接返回成功
			ajaxOutPutText("success");
		}
	}

	/**
	 * The setter names follow the "Filedata" request field, which is how the posted file name
	 * reaches the field used for realName and the extension.
	 */
	public void setFiledataFileName(String fileName) {
		this.fileName = fileName;
	}


	public void setFiledataContentType(String contentType) {
		this.contentType = contentType;
	}
	/**
	 * <p>Description:
	 * <li>设置文件数据</li></p>
	 * @param filedata
	 */
	public void setFiledata(File filedata) {
		this.fileData = filedata;
	}

	public void setPreferencesUtils(
			UploadPreferencesUtils preferencesUtils) {
		this.preferencesUtils = preferencesUtils;
	}

}
