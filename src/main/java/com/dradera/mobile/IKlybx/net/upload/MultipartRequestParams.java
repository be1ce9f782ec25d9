/*
 * Collects form fields in a LinkedHashMap and file parts in a list, and MultipartRequest reads
 * both in insertion order.
 */
package com.dradera.mobile.IKlybx.net.upload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * multipart/form-data 请求参数：字符串字段与文件，按加入顺序发送
 */
public class MultipartRequestParams {

    /**
     * Putting an existing key replaces its value but keeps its original position.
     */
    private final LinkedHashMap<String, String> strParams = new LinkedHashMap<>();
    /**
     * Package-visible so MultipartRequest can read it directly; unlike text fields, repeated keys
     * are all kept.
     */
    final List<FilePart> fileParams = new ArrayList<>();

    static class FilePart {
        final String key, fileName, contentType;
        final byte[] data;

        FilePart(String key, byte[] data, String fileName, String contentType) {
            this.key = key;
            this.data = data;
            this.fileName = fileName;
            this.contentType = contentType;
        }
    }

    public void put(String key, String value) {
        strParams.put(key, value);
    }

    public void put(String key, byte[] data, String fileName, String contentType) {
        fileParams.add(new FilePart(key, data, fileName, contentType));
    }

    /**
     * 字符串字段（用于签名）
     */
    public Map<String, String> getStrParamsMap() {
        // Returns the live map itself, so changes through it affect what is sent.
        return strParams;
    }
}
