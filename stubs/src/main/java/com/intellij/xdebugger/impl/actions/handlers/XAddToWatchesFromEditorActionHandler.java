// Stand-in for the host's handler that adds the expression under the caret (or the selected text) of the editor to the
// watches: the text is the editor's selection, else the identifier at the caret.
package com.intellij.xdebugger.impl.actions.handlers;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.impl.actions.XDebuggerSuspendedActionHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

public abstract class XAddToWatchesFromEditorActionHandler extends XDebuggerSuspendedActionHandler {
    protected Promise<String> getTextToEvaluate(DataContext dataContext, @NotNull XDebugSession session) {
        Editor editor = CommonDataKeys.EDITOR.getData(dataContext);
        if (editor == null) {
            return Promises.resolvedPromise(null);
        }
        CharSequence text = editor.getDocument().getCharsSequence();
        if (editor.getSelectionModel().hasSelection()) {
            return Promises.resolvedPromise(text.subSequence(editor.getSelectionModel().getSelectionStart(),
                editor.getSelectionModel().getSelectionEnd()).toString());
        }
        int offset = editor.getCaretModel().getOffset();
        int start = offset;
        while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1))) {
            start--;
        }
        int end = offset;
        while (end < text.length() && Character.isJavaIdentifierPart(text.charAt(end))) {
            end++;
        }
        return Promises.resolvedPromise(start == end ? null : text.subSequence(start, end).toString());
    }
}
