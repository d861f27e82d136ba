package net.drarara.v3.upload.utils;

import java.util.UUID;

/**
 * Returns random 36-character UUID strings, which UploadAction uses as stored file names.
 */
public class UUIDGenerator {
    /**
     * 该方法生成随机UUID
     *
     * @return 标准格式（含"-"）的UUID字符串
     */
    public static String generatorHexUUID() {
        return UUID.randomUUID().toString();
    }
}
