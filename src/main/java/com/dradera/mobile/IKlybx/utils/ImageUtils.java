/*
 * File helpers for images exchanged with the web layer. They decode base64 image data into a new
 * file in the app's pictures folder, read a path or file/content uri fully into memory, and take
 * the last path segment as an upload name. Each returns null instead of throwing on empty input or
 * I/O failure, and streams are closed through closeQuietly.
 */
package com.dradera.mobile.IKlybx.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * 保存 base64 图片（可带 "data:image/png;base64," 前缀）到应用的图片目录
     *
     * @return 文件路径，失败返回 null
     */
    public static String saveImageFromBase64(Context context, String base64Str) {
        if (TextUtils.isEmpty(base64Str)) {
            return null;
        }
        String suffix = "jpg";
        String data = base64Str;
        // This is the index where "base64," begins; without it the whole string is decoded as is.
        int comma = base64Str.indexOf("base64,");
        if (comma >= 0) {
            String head = base64Str.substring(0, comma);
            if (head.startsWith("data:image/") && head.indexOf(';') > 11) {
                // Takes the subtype between the 11-character "data:image/" and the first ';', so
                // "data:image/png;base64,..." gives "png". A header without it keeps "jpg".
                suffix = head.substring(11, head.indexOf(';'));
            }
            data = base64Str.substring(comma + "base64,".length());
        }
        byte[] bytes;
        try {
            // Base64.decode throws IllegalArgumentException on bad input, which is reported as
            // null.
            bytes = Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // Falls back to internal storage when the external files folder is unavailable.
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Named from the current time, for example IMG_<millis>.png.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + "." + suffix);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on both success and failure, after the return value has been computed.
            closeQuietly(out);
        }
    }

    /**
     * 读取文件内容：文件路径或 file:// / content:// 地址
     *
     * @return 文件字节，失败返回 null
     */
    public static byte[] getDiskBitmapByte(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        InputStream in = null;
        try {
            if (uri.startsWith("content://")) {
                in = context.getContentResolver().openInputStream(Uri.parse(uri));
            } else if (uri.startsWith("file://")) {
                in = new FileInputStream(Uri.parse(uri).getPath());
            } else {
                in = new FileInputStream(uri);
            }
            // openInputStream may return null, which is reported as null here.
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            // Reads 8 KB chunks until end of stream, so the whole file is held in memory.
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * 上传用的文件名：地址最后一个 "/" 之后的部分
     */
    public static String getFileSuffixName(String uri) {
        if (uri == null) {
            return null;
        }
        return uri.substring(uri.lastIndexOf('/') + 1);
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
