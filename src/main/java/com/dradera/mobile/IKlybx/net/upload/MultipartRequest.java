/*
 * Reuses SimpleRequest for sending and response parsing, and replaces only the content type and
 * body. The boundary is fixed per instance, so getBodyContentType and getBody always agree on it.
 */
package com.dradera.mobile.IKlybx.net.upload;

import com.android.volley.Response;
import com.dradera.mobile.IKlybx.net.base.HttpRequest;
import com.dradera.mobile.IKlybx.net.base.ResponseBean;
import com.dradera.mobile.IKlybx.net.base.SimpleRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 以 multipart/form-data 发送 HttpRequest 的 MultipartRequestParams（先字符串字段，再文件）；
 * 返回的解析与 SimpleRequest 相同。
 */
public class MultipartRequest extends SimpleRequest {

    /**
     * The timestamp varies the boundary between requests. The boundary text must not occur inside
     * any value or file data, or the server would split parts there.
     */
    private final String boundary = "----DraderaBoundary" + System.currentTimeMillis();
    private final MultipartRequestParams multipartParams;

    public MultipartRequest(HttpRequest request, Response.Listener<ResponseBean> scListener, Response.ErrorListener erListener) {
        super(request, scListener, erListener);
        multipartParams = request.getMultipartParams();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> e : multipartParams.getStrParamsMap().entrySet()) {
                // Each text part is the boundary line, a Content-Disposition naming the field, a
                // blank line, then the value and CRLF. For example, name=Tom yields --B,
                // form-data; name="name", a blank line, then Tom. A null value is sent as empty.
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n");
            }
            for (MultipartRequestParams.FilePart f : multipartParams.fileParams) {
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.key
                        + "\"; filename=\"" + f.fileName + "\"\r\nContent-Type: " + f.contentType + "\r\n\r\n");
                // A file part with null data still goes out with its headers and an empty body.
                if (f.data != null) {
                    out.write(f.data);
                }
                write(out, "\r\n");
            }
            // The trailing "--" after the boundary marks the end of the body.
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) throws IOException {
        // All headers and text values are encoded as UTF-8.
        out.write(s.getBytes(StandardCharsets.UTF_8));
    }
}
