package net.drarara.v3.upload.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Collects file entries and renders them as one JSON text of the form
 * {"files":[{"id":...,"name":...}]}. Entries appear in the order putFile was called.
 */
public class FileToJSONObj {
    private JSONArray files = new JSONArray();


    /**
     * 拼接文件数组
     *
     * @param fileID
     * @param realName
     */
    public void putFile(String fileID, String realName) {

        // 已有文件
        JSONObject obj = new JSONObject();
        obj.put("id", fileID);
        obj.put("name", realName);

        // Duplicate IDs are kept as separate entries.
        files.add(obj);
    }

    /**
     * 返回到前台的文件字符串
     *
     * @return
     */
    public String getJSONString() {

        JSONObject existFilesObj = new JSONObject();
        existFilesObj.put("files", files);

        return existFilesObj.toString();
    }
}
