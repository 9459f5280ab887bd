/*
 * Immutable holder for the file part of a multipart upload: the name sent as filename, the File
 * whose bytes are read, the form field name and the part's Content-Type.
 */
package com.dalvetor.weixinjiafenwang.util;

import java.io.File;

/**
 * 上传的文件：文件名、文件、表单字段名与内容类型
 */
public class FormFile {
    private String filename;
    private File file;
    private String parameterName;
    private String contentType;

    public FormFile(String filename, File file, String parameterName, String contentType) {
        this.filename = filename;
        this.file = file;
        this.parameterName = parameterName;
        this.contentType = contentType;
    }

    /**
     * SocketHttpRequester places this value in the part's filename attribute.
     */
    public String getFilname() {
        return filename;
    }

    public File getFile() {
        return file;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getContentType() {
        return contentType;
    }
}
