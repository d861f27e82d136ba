/*
 * Works out where uploaded files are stored. It reads the preferences "v3.upload.rootPath" and
 * "v3.upload.tempPath", falling back to the JVM temp directory and "/uploadFile/". The constructor
 * records the first instance in INSTANCE, and the static helpers go through that instance, so they
 * throw until one has been constructed. Callers join the two results as rootPath + filePath.
 */
package net.drarara.v3.upload.utils;

import java.io.File;

import net.drarara.v3.plugin.preference.V3PreferenceUtils;

import org.apache.commons.lang.StringUtils;

public class UploadPreferencesUtils extends V3PreferenceUtils {
    private static String DEFAULT_ROOTPATH = System.getProperty("java.io.tmpdir");
    private static String DEFAULT_FILEPATH = "/uploadFile/";
    private static UploadPreferencesUtils INSTANCE = null;

    public UploadPreferencesUtils() {
        if (INSTANCE == null) {
            // A second construction throws, so the object must be created exactly once.
            INSTANCE = this;
        } else {
            throw new RuntimeException("参数工具类不能进行多次的实例化，只能由V3的Spring环境进行初始化。");
        }
    }

    /**
     * 获取上传文件根目录。
     *
     * @return 上传文件根目录
     */
    public String getRootPath() {
        String rootPath = this.getStringValue("v3.upload.rootPath");
        if (StringUtils.isBlank(rootPath)) {
            rootPath = System.getProperty("java.io.tmpdir");
        }
        if (StringUtils.isBlank(rootPath)) {
            rootPath = DEFAULT_ROOTPATH;
        }
        return rootPath;
    }

    /**
     * 获取上传临时文件存放文件夹，此路径为相对于Root目录的路径。
     *
     * @return 上传临时文件存放文件夹
     */
    public String getFilePath() {
        String tempPath = this.getStringValue("v3.upload.tempPath");
        if (StringUtils.isBlank(tempPath)) {
            tempPath = DEFAULT_FILEPATH;
        }
        // The trailing slash lets callers append a file name directly, so "tmp" becomes "tmp/".
        if (!tempPath.endsWith("/")) {
            tempPath = tempPath + "/";
        }
        File uploadFileFolder = new File(getRootPath() + tempPath);
        // This check runs on every call, so a folder removed at runtime is created again.
        if (!uploadFileFolder.exists()) {
            uploadFileFolder.mkdirs();
        }
        return tempPath;
    }

    /**
     * 获取上传工具准备就绪后的实例化对象
     *
     * @return 上传工具管理类实例化对象
     */
    private static UploadPreferencesUtils getInstance() {
        if (INSTANCE == null) {
            throw new RuntimeException("参数工具类为初始化，不能使用");
        }
        return INSTANCE;
    }

    /**
     * <p>获取上传工具的默认根路径</p>
     *
     * @return 上传工具的默认根路径
     */
    public static String getUploadRootPath() {
        return getInstance().getRootPath();
    }

    /**
     * <p>获取上传文件的路径</p>
     *
     * @return 上传文件的路径
     */
    public String getUploadFilePath() {
        return getInstance().getFilePath();
    }

}
