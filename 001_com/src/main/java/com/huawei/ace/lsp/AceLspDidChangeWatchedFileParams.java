/*
 * Holds one watched-file change: the file URI and change type, plus the project URI and a context
 * string. All fields are set only by the constructor and read through getters.
 */
package com.huawei.ace.lsp;

/**
 * The watched files change notification’s parameters.
 * <p>
 * 在FileEvent的基础上添加工程目录和本文件的context
 */
public class AceLspDidChangeWatchedFileParams {

    private String uri;

    private String projectUri;

    private String context;

    /**
     * The change type.
     * Created = 1;
     * Changed = 2;
     * Deleted = 3;
     */
    private int type;

    public AceLspDidChangeWatchedFileParams(String uri, String projectUri, String context, int type) { // NOSONAR
        this.uri = uri;
        this.projectUri = projectUri;
        this.context = context;
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public String getProjectUri() {
        return projectUri;
    }

    public String getContext() {
        return context;
    }

    public int getType() {
        return type;
    }
}
