package com.huawei.ace.lsp.extensions;

/**
 * The document of an accepted completion item, for which the language server gives the import edits; the other
 * fields of the command's argument are the server's own and are passed back as they came.
 */
public class CompletionAutoImportParam {
    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
