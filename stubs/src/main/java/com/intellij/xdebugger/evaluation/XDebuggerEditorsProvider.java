// Stand-in for the host's debugger API: the language of the debugger's expression editors.
package com.intellij.xdebugger.evaluation;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XSourcePosition;

/**
 * Documents hold only the expression text; position and mode are ignored.
 */
public abstract class XDebuggerEditorsProvider {
    public abstract FileType getFileType();

    public Document createDocument(Project project, XExpression expression, XSourcePosition sourcePosition,
                                   EvaluationMode mode) {
        return new DocumentImpl(expression.getExpression());
    }
}
