/*
 * Holds the JSON-mapped parameters of the extended diagnostics notification: the file URI, its
 * diagnostics with their attached fixes, and an optional version.
 */
package com.huawei.histudio.cpp.extended.params;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameters of clangd's "textDocument/clangdPublishDiagnostics" notification: the file's URI and its
 * diagnostics, each with its fixes.
 */
public class ClangdPublishDiagnosticsParams {
    private String uri;

    /**
     * Starts as an empty list; the getter returns whatever the setter last stored.
     */
    private List<ClangdDiagnostic> diagnostics = new ArrayList<>();

    /**
     * Boxed, so an absent version stays null rather than 0.
     */
    private Integer version;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public List<ClangdDiagnostic> getDiagnostics() {
        return diagnostics;
    }

    public void setDiagnostics(List<ClangdDiagnostic> diagnostics) {
        this.diagnostics = diagnostics;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
