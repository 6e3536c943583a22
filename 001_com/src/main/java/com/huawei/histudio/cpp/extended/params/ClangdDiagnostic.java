package com.huawei.histudio.cpp.extended.params;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.lsp4j.CodeAction;
import org.eclipse.lsp4j.Diagnostic;

/**
 * A diagnostic of clangd's extended diagnostics notification: the protocol's diagnostic with the code actions
 * (fixes) clangd attaches to it.
 */
public class ClangdDiagnostic extends Diagnostic {
    private List<CodeAction> codeActions = new ArrayList<>();

    /**
     * Never null: a diagnostic without fixes has an empty list.
     */
    public List<CodeAction> getCodeActions() {
        return codeActions == null ? new ArrayList<>() : codeActions;
    }

    public void setCodeActions(List<CodeAction> codeActions) {
        this.codeActions = codeActions;
    }
}
