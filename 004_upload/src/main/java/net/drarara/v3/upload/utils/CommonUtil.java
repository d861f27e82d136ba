/*
 * Turns upload results posted back by a form into usable data. getNewFiles reads every value of a
 * "newFiles" request parameter, each a JSON text with the same fields UploadAction returns, and
 * builds one FileObject per value. getDelFileIDS reads the "delFiles" values that name files to
 * remove. Both build the parameter name the same way, so one page can carry several upload fields
 * by giving each its own suffix.
 */
package net.drarara.v3.upload.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.drarara.v3.upload.po.FileObject;

import org.apache.commons.lang.StringUtils;

/**
 * 通用工具类
 */
public class CommonUtil {

    /**
     * <p>
     * 将文件数组参数放入实体列表中
     * </p>
     *
     * @param request      HTTP请求
     * @param paramIDField 参数ID字段
     * @return 实体列表
     */
    public static List<FileObject> getNewFiles(HttpServletRequest request, String paramIDField) {

        List<FileObject> files = new ArrayList<FileObject>();

        // A non-blank suffix such as "avatar" gives the parameter name "newFiles_avatar", and a
        // null or blank one falls back to plain "newFiles".
        if (StringUtils.isNotBlank(paramIDField)) {
            paramIDField = "newFiles_" + paramIDField;
        } else {
            paramIDField = "newFiles";

        }
        String[] newFiles = request.getParameterValues(paramIDField);

        // A missing parameter yields an empty list, never null.
        if (newFiles != null) {
            for (String newFile : newFiles) {
                // 将JSON数据转成JSON对象
                JSONObject jsonObj = (JSONObject) JSONObject.parse(newFile);

                // A value that parses to null or to an empty object is skipped, so the list can be
                // shorter than the number of posted values.
                if (jsonObj != null && !jsonObj.isEmpty()) {
                    // 文件的服务器存储路径
                    String fileName = jsonObj.getString("fileName");
                    // 文件的实际名称
                    String realName = jsonObj.getString("realName");
                    // 文件的类型
                    String fileType = jsonObj.getString("fileType");
                    // 文件的大小
                    long fileSize = jsonObj.getLongValue("fileSize");

                    FileObject file = new FileObject();
                    file.setFileName(fileName);
                    file.setFileType(fileType);
                    file.setRealName(realName);
                    file.setFileSize(fileSize);

                    files.add(file);
                }
            }

        }
        return files;
    }

    /**
     * <p>
     * 获取要删除的文件ID数组
     * </p>
     *
     * @param request      HTTP请求
     * @param paramIDField 参数ID字段
     * @return 文件ID数组，没有参数时为空数组
     */
    public static String[] getDelFileIDS(HttpServletRequest request, String paramIDField) {

        // The name follows the same rule as in getNewFiles, with the prefix "delFiles".
        if (StringUtils.isNotBlank(paramIDField)) {
            paramIDField = "delFiles_" + paramIDField;
        } else {
            paramIDField = "delFiles";
        }
        String[] fileIDS = request.getParameterValues(paramIDField);

        // Returning an empty array lets callers loop over the result without a null check.
        if (fileIDS == null) {
            fileIDS = new String[0];
        }
        return fileIDS;
    }

}
