/*
 * Computes a request signature: parameters sorted by name are framed by the secret, hashed with
 * MD5 and written as uppercase hex.
 */
package com.dradera.mobile.IKlybx.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

/**
 * 请求签名（TOP 签名方式）
 */
public class TaobaoUtils {

    /**
     * 参数名排序后拼成 secret + key1value1key2value2... + secret（跳过空的名或值），取MD5，转大写十六进制。
     */
    public static String signTopRequest(Map<String, String> params, String secret) throws IOException {
        String[] keys = params.keySet().toArray(new String[0]);
        // Sorting by name makes the signature independent of map iteration order.
        Arrays.sort(keys);
        StringBuilder query = new StringBuilder(secret);
        for (String key : keys) {
            String value = params.get(key);
            // For {"b":"2","a":"1","c":""} with secret "s" the hashed text is "sa1b2s"; the empty
            // c is skipped.
            if (key != null && !key.isEmpty() && value != null && !value.isEmpty()) {
                query.append(key).append(value);
            }
        }
        query.append(secret);
        byte[] bytes;
        try {
            bytes = MessageDigest.getInstance("MD5").digest(query.toString().getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            // A missing MD5 algorithm surfaces as IOException.
            throw new IOException(e.toString());
        }
        StringBuilder sign = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF prevents sign extension, so each byte gives exactly two digits, 32
            // in all.
            sign.append(String.format("%02X", b & 0xFF));
        }
        return sign.toString();
    }
}
