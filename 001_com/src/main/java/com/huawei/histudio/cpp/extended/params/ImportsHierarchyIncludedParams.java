/*
 * Carries the parameters of the file hierarchy request: the target document's identifier, plus the
 * work-done and partial-result progress tokens it inherits.
 */
package com.huawei.histudio.cpp.extended.params;

import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.eclipse.lsp4j.WorkDoneProgressAndPartialResultParams;
import org.eclipse.lsp4j.jsonrpc.validation.NonNull;

/**
 * Parameters of clangd's "textDocument/fileHierarchy" request: the document whose included files are asked for.
 */
public class ImportsHierarchyIncludedParams extends WorkDoneProgressAndPartialResultParams {
    @NonNull
    private TextDocumentIdentifier textDocument;

    public ImportsHierarchyIncludedParams(@NonNull TextDocumentIdentifier textDocument) {
        this.textDocument = textDocument;
    }

    public TextDocumentIdentifier getTextDocument() {
        return textDocument;
    }
}
