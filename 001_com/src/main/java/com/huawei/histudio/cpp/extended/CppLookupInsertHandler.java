/*
 * Post-processes an accepted completion item using per-item state staged through setters on one
 * shared instance. handleInsert acts only after setDoInsertHandle(true). It runs snippet expansion
 * for snippet-format text, adjusts the caret for functions and methods, and may delete one
 * whitespace character after KEYWORD_WITHSPACE keywords. It then clears all staged state.
 */
package com.huawei.histudio.cpp.extended;

import com.huawei.histudio.cpp.constant.Constants;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

import org.eclipse.lsp4j.CompletionItemKind;
import org.eclipse.lsp4j.InsertTextFormat;
import org.jetbrains.annotations.NotNull;

public class CppLookupInsertHandler implements InsertHandler<LookupElement> {
    /**
     * Insert handler 单例
     */
    public static final CppLookupInsertHandler INSTANCE = new CppLookupInsertHandler();

    /**
     * Set back to false after each handled insert; while false, handleInsert does nothing, so the
     * setters must be called again before every insertion.
     */
    private boolean canInsertHandle = false;

    private String originalString;

    private InsertTextFormat format;

    private CompletionItemKind kind;

    private ExtendedEditorEventManager manager;

    @Override
    public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement lookupElement) {
        if (!canInsertHandle) {
            return;
        }
        // The commit lets the snippet run on text that matches the PSI; manager must be set
        // whenever format is Snippet or kind is Function or Method.
        if (format == InsertTextFormat.Snippet) {
            context.commitDocument();
            manager.prepareAndRunSnippet(originalString);
        }
        if (kind == CompletionItemKind.Function || kind == CompletionItemKind.Method) {
            manager.handleMethodCursor(lookupElement);
        }
        // The commit lets findElementAt see the inserted text. Exactly one character at the caret
        // is deleted, and only when the element there is whitespace with no line break, so a caret
        // before a newline leaves the text unchanged.
        if (Constants.KEYWORD_WITHSPACE.contains(lookupElement.getLookupString()
            .trim())) {
            // 判断下一个内容是不是分割符
            Editor editor = context.getEditor();
            context.commitDocument();
            int offset = editor.getCaretModel()
                .getOffset();
            PsiElement nextPsiElement = context.getFile()
                .findElementAt(offset);
            if (isWhiteSpaceNotLineSeparator(nextPsiElement)) {
                editor.getDocument()
                    .deleteString(offset, offset + 1);
            }
        }
        resetParam();
    }

    /**
     * 分隔符判断
     *
     * @param nextPsiElement psi元素
     * @return boolean
     */
    private boolean isWhiteSpaceNotLineSeparator(PsiElement nextPsiElement) {
        // False for null or any non-whitespace element; true only when the whitespace contains
        // none of "\r", "\r\n" or "\n".
        if (!(nextPsiElement instanceof PsiWhiteSpace)) {
            return false;
        }
        String white = nextPsiElement.getText();
        return !white.contains(Constants.MAC_LINE_SEPARATOR) && !white.contains(Constants.WIN_LINE_SEPARATOR)
            && !white.contains(Constants.UNIX_LINE_SEPARATOR);
    }

    /**
     * Clears all staged values so settings from one completion item never carry into the next.
     */
    private void resetParam() {
        canInsertHandle = false;
        format = null;
        kind = null;
        manager = null;
        originalString = null;
    }

    public void setFormat(InsertTextFormat format) {
        this.format = format;
    }

    public void setKind(CompletionItemKind kind) {
        this.kind = kind;
    }

    public void setManager(ExtendedEditorEventManager manager) {
        this.manager = manager;
    }

    public void setDoInsertHandle(boolean canInsertHandle) {
        this.canInsertHandle = canInsertHandle;
    }

    public void setOriginalString(String originalString) {
        this.originalString = originalString;
    }
}
