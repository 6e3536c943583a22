package com.huawei.ace.lsp.extensions;

/**
 * The file (its path) whose code the language server inspects.
 */
public class InspectCodeParams {
    private String docPath;

    public String getDocPath() {
        return docPath;
    }

    public void setDocPath(String docPath) {
        this.docPath = docPath;
    }
}
