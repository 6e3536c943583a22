/*
 * Carries the arguments for inserting an include into a document: the target document identifier
 * and the include name, both set once in the constructor. Extending
 * WorkDoneProgressAndPartialResultParams adds lsp4j's optional work-done and partial-result
 * tokens.
 */
package com.huawei.histudio.cpp.extended.params;

import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.eclipse.lsp4j.WorkDoneProgressAndPartialResultParams;
import org.eclipse.lsp4j.jsonrpc.validation.NonNull;

public class InsertHeaderParams extends WorkDoneProgressAndPartialResultParams {
    @NonNull
    private TextDocumentIdentifier textDocument;

    @NonNull
    private String includeName;

    public InsertHeaderParams(@NonNull TextDocumentIdentifier textDocument, @NonNull String includeName) {
        this.textDocument = textDocument;
        this.includeName = includeName;
    }

}
