/*
 * Wraps lsp4intellij's code-action fix so that applying a code action of kind quickfix first
 * records a quickfix trace event, then runs the normal fix.
 */
package com.huawei.histudio.cpp.extended.params;

import com.huawei.histudio.cpp.trace.TraceUtils;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.eclipse.lsp4j.CodeAction;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.contributors.fixes.LSPCodeActionFix;

public class LSPCodeActionFixForTrace extends LSPCodeActionFix {
    public LSPCodeActionFixForTrace(String uri, @NotNull CodeAction codeAction) {
        super(uri, codeAction);
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile psiFile) {
        // Only the exact kind string matches, so a null kind or a sub-kind such as
        // quickfix.refactor is not traced. The trace comes before the fix, so it is recorded even
        // if applying the fix fails.
        if ("quickfix".equals(this.codeAction.getKind())) {
            TraceUtils.trace("quickfix");
        }
        super.invoke(project, editor, psiFile);
    }
}
