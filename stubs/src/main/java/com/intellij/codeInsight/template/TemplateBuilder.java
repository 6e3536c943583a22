/*
 * Stand-in for the host's TemplateBuilder: a live template over an element, in which parts of it are replaced by
 * variables. There is no template session here: running it puts each variable's text in place of its part, in the
 * element's document, with the caret at the first variable.
 */
package com.intellij.codeInsight.template;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;

import java.util.Map;
import java.util.TreeMap;

public class TemplateBuilder {
    private final PsiElement element;

    /** The text of each replaced range, by its start (the ranges do not overlap). */
    private final TreeMap<Integer, Map.Entry<TextRange, String>> replacements = new TreeMap<>();

    TemplateBuilder(PsiElement element) {
        this.element = element;
    }

    public void replaceElement(PsiElement part, String replacementText) {
        TextRange range = part.getTextRange();
        replacements.put(range.getStartOffset(), Map.entry(range, replacementText));
    }

    /** Replaces a range of a part (the range counted from the part's start). */
    public void replaceElement(PsiElement part, TextRange rangeWithinPart, String replacementText) {
        TextRange range = rangeWithinPart.shiftRight(part.getTextRange().getStartOffset());
        replacements.put(range.getStartOffset(), Map.entry(range, replacementText));
    }

    /** The element's text with each replaced part's text put in its place. */
    String replacedText() {
        StringBuilder text = new StringBuilder(element.getText());
        int start = element.getTextRange().getStartOffset();
        for (Map.Entry<TextRange, String> replacement : replacements.descendingMap().values()) {
            text.replace(replacement.getKey().getStartOffset() - start, replacement.getKey().getEndOffset() - start,
                replacement.getValue());
        }
        return text.toString();
    }

    public void run(Editor editor, boolean inline) {
        Document document = editor.getDocument();
        int caret = replacements.isEmpty() ? element.getTextRange().getEndOffset() : replacements.firstKey();
        WriteCommandAction.runWriteCommandAction(element.getProject(), () -> {
            for (Map.Entry<TextRange, String> replacement : replacements.descendingMap().values()) {
                document.replaceString(replacement.getKey().getStartOffset(), replacement.getKey().getEndOffset(),
                    replacement.getValue());
            }
            PsiDocumentManager.getInstance(element.getProject()).commitDocument(document);
        });
        editor.getCaretModel().moveToOffset(Math.min(caret, document.getTextLength()));
    }
}
