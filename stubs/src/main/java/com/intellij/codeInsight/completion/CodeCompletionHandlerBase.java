/*
 * Stand-in for the IDE's completion handler: completion is asked for in an editor. The host shows no lookup list,
 * so the request is logged.
 */
package com.intellij.codeInsight.completion;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public class CodeCompletionHandlerBase {
    private static final Logger LOG = Logger.getInstance(CodeCompletionHandlerBase.class);

    private final CompletionType completionType;

    public CodeCompletionHandlerBase(CompletionType completionType) {
        this.completionType = completionType;
    }

    public void invokeCompletion(Project project, Editor editor) {
        LOG.info(completionType + " completion asked at " + editor.getCaretModel().getOffset());
    }
}
