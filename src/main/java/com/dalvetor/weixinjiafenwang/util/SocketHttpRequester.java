/*
 * Sends form fields and one file as a blocking multipart/form-data POST over HttpURLConnection. It
 * reports whether the response code was anything other than 200. The text fields come first, each
 * as its own part, then the file part with its bytes streamed in 4 KB chunks, then the closing
 * boundary. I/O errors propagate to the caller as exceptions.
 */
package com.dalvetor.weixinjiafenwang.util;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * multipart/form-data 方式上传表单字段与文件
 */
public class SocketHttpRequester {
    /**
     * The same string goes in the Content-Type header and in every delimiter. A part starts with
     * -- plus the boundary, and the body ends with -- plus the boundary plus --.
     */
    private static final String BOUNDARY = "---------------------------7da2137580612";

    /** @return 上传失败（服务器未答 200）时为 true */
    public static boolean post(String path, Map<String, String> params, FormFile file) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        StringBuilder text = new StringBuilder();
        // Each field becomes a boundary line, a Content-Disposition line naming the field, a blank
        // line, and the value.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            text.append("--").append(BOUNDARY).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n")
                    .append(entry.getValue()).append("\r\n");
        }
        text.append("--").append(BOUNDARY).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(file.getParameterName())
                .append("\"; filename=\"").append(file.getFilname()).append("\"\r\n")
                .append("Content-Type: ").append(file.getContentType()).append("\r\n\r\n");
        // All part headers and field values are encoded as UTF-8 in a single write, before any
        // file bytes.
        out.write(text.toString().getBytes("UTF-8"));
        InputStream in = new FileInputStream(file.getFile());
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        // The leading CRLF ends the file data, and the trailing -- marks the boundary as the last
        // one.
        out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        out.flush();
        out.close();
        // Reading the response code sends the request and waits for the reply.
        int code = conn.getResponseCode();
        conn.disconnect();
        // The sense is inverted: true means failure, so both 500 and 201 return true.
        return code != 200;
    }
}
