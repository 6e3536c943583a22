/*
 * Removes the auto-inserted closing character when the user backspaces over its opening bracket or
 * quote inside preprocessor text. beforeCharDeleted does nothing, so all work happens in
 * charDeleted after the editor has already removed the character. charDeleted checks the
 * highlighter token at the caret and compares the next character with the closer that getRightChar
 * supplies for each of the five accepted characters.
 */
package com.huawei.ideacpp.editor;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.intellij.codeInsight.editorActions.BackspaceHandlerDelegate;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class PreprocessBackspaceHandler extends BackspaceHandlerDelegate {

    @Override
    public void beforeCharDeleted(char c, @NotNull PsiFile file, @NotNull Editor editor) {
    }

    @Override
    public boolean charDeleted(char c, @NotNull PsiFile file, @NotNull Editor editor) {
        if ("({[\"'".indexOf(c) == -1) {
            return false;
        }

        int offset = editor.getCaretModel().getOffset();
        // Guards charAt below: when the caret is at the end of the text, there is no character to
        // its right to compare.
        if (editor.getDocument().getTextLength() <= offset) {
            return false;
        }

        if (!(editor instanceof EditorEx)) {
            return false;
        }
        final EditorHighlighter editorHighlighter = ((EditorEx)editor).getHighlighter();
        final HighlighterIterator iterator = editorHighlighter.createIterator(offset);
        final IElementType elementType = iterator.getTokenType();
        // Only PP_TEXT counts here, while the typed handler also accepts PP_HWS and PP_EOL.
        if (elementType != CPPElementTypes.PP_TEXT) {
            return false;
        }

        final CharSequence charsSequence = editor.getDocument().getCharsSequence();
        final char rightChar = charsSequence.charAt(offset);
        // Example: deleting '(' from "(|)" leaves ')' at the caret, which matches, so it is
        // removed too.
        if (getRightChar(c) != rightChar) {
            return false;
        }

        // Remove the matching closing character right after the caret
        final Document document = editor.getDocument();
        document.deleteString(offset, offset + 1);
        // Returning true marks the deletion as handled by this delegate.
        return true;
    }

    private static char getRightChar(char c) {
        switch (c) {
        case '(':
            return ')';
        case '[':
            return ']';
        case '{':
            return '}';
        case '"':
            return '"';
        case '\'':
            return '\'';
        default:
            // Unreachable while charDeleted filters c against the same five characters first.
            throw new IllegalArgumentException("Should not reach here");
        }
    }
}
