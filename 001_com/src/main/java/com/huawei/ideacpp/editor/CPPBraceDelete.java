/*
 * Removes the '}' left at the caret after backspace deletes a '{' in a CPP file, unless
 * BraceMatchUtils reports that brace as already paired. beforeCharDeleted sets canDeleteBrace and
 * charDeleted reads it, so the two calls must run in that order for one deletion.
 */
package com.huawei.ideacpp.editor;

import com.huawei.histudio.cpp.utils.BraceMatchUtils;
import com.huawei.ideacpp.language.CPPLanguage;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.intellij.codeInsight.editorActions.BackspaceHandlerDelegate;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * 删除 { 字符之后，如果后面有 }，则需要删除匹配的 }
 */
public class CPPBraceDelete extends BackspaceHandlerDelegate {
    /**
     * Carries the decision from beforeCharDeleted to charDeleted, and is cleared after a deletion
     * is done.
     */
    private boolean canDeleteBrace;

    @Override
    public void beforeCharDeleted(char ch, @NotNull PsiFile psiFile, @NotNull Editor editor) {
        canDeleteBrace = (psiFile.getLanguage() instanceof CPPLanguage) && (ch == '{');
    }

    @Override
    public boolean charDeleted(char ch, @NotNull PsiFile file, @NotNull Editor editor) {
        if (!canDeleteBrace) {
            return false;
        }
        int offset = editor.getCaretModel().getOffset();

        // Only EditorEx exposes the highlighter whose token iterator the brace search needs.
        if (!(editor instanceof EditorEx)) {
            throw new IllegalStateException("Failed because the editor is not a instance of EditorEx.");
        }
        EditorEx hl = (EditorEx) editor;
        HighlighterIterator it = hl.getHighlighter().createIterator(offset);

        int pos = BraceMatchUtils.findMostBrace(it, CPPElementTypes.LBRACE, CPPElementTypes.RBRACE, true);
        // A negative pos skips the pairing check and goes straight to deletion.
        if (pos >= 0) {
            it = hl.getHighlighter().createIterator(pos);
            boolean isMatched = BraceMatchUtils.braceMatched(it, CPPElementTypes.RBRACE,
                    CPPElementTypes.LBRACE, false);
            if (isMatched) { // 末尾括号已有匹配，不删除
                return false;
            }
        }
        String doc = editor.getDocument().getText();
        int end = offset;
        // If "{};" loses its '{' with the caret at 0, "};" remains: end steps to 1 for '}', then
        // to 2 for ';', and both are deleted. With no '}' at the caret, end stays at offset and
        // nothing is removed.
        if (end < doc.length() && doc.charAt(end) == '}') {
            end++;
            if (end < doc.length() && doc.charAt(end) == ';') {
                end++;
            }
        }
        editor.getDocument().deleteString(offset, end);
        canDeleteBrace = false;
        return true;
    }
}
