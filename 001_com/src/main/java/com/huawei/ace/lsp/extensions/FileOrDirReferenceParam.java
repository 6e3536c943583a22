package com.huawei.ace.lsp.extensions;

/**
 * A file or folder (type FILE or DIR) whose references are asked for; uri holds its canonical path.
 */
public class FileOrDirReferenceParam {
    private String type;

    private String uri;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
