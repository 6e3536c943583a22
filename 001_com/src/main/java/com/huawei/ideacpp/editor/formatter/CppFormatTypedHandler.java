/*
 * Re-indents C++ lines as the user types: charTyped is called after each typed character and picks
 * the check to run from that character. For ':' it looks at the token before the colon in the PSI
 * tree, and for '#' it looks at the current line's text. When a check passes, indentSpecifier
 * commits the document, fixes the line's indentation inside a write action and moves the caret to
 * follow the typed character. The steps are grouped with the typing so that one undo reverts both.
 */
package com.huawei.ideacpp.editor.formatter;

import com.huawei.ideacpp.language.CPPLanguage;
import com.huawei.ideacpp.psi.impl.CPPStructBodyImpl;
import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.editor.actionSystem.TypedAction;
import com.intellij.openapi.editor.impl.DefaultRawTypedHandler;
import com.intellij.openapi.editor.impl.TypedActionImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.IncorrectOperationException;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Handles ':' after an access specifier in a class body and '#' as a line's first non-blank
 * character. It commits the document, re-indents the line, then puts the caret just after the
 * typed character. Every other character and every non-C++ file passes through with CONTINUE.
 */
public class CppFormatTypedHandler extends TypedHandlerDelegate {
    private static final Logger LOG = Logger.getInstance("#com.huawei.histudio.cpp.completion.CppTypedHandler");

    private static final char COLON_CHAR = ':';

    private static final char SIGN_CHAR = '#';

    /**
     * Matching is on the token's exact text, so case or extra characters make it fail.
     */
    private static final Set<String> ACCESS_SPECIFIER_SET = Set.of("public", "protected", "private");

    @Override
    public Result charTyped(char c, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        if (!(file.getLanguage() instanceof CPPLanguage)) {
            return Result.CONTINUE;
        }
        if (c == COLON_CHAR) {
            CaretModel caretModel = editor.getCaretModel();
            // The caret sits after the colon, so offset - 1 is the colon and offset - 2 is the
            // last character of the token before it. For "public :" that position is whitespace,
            // so no re-indent happens.
            PsiElement element = file.findElementAt(caretModel.getOffset() - 2);
            if (isTypeAccessSpecifierInClass(element)) {
                indentSpecifier(project, editor, c);
            }
        } else if (c == SIGN_CHAR) {
            CaretModel caretModel = editor.getCaretModel();
            int offset = caretModel.getOffset();
            if (isPreMacro(offset, editor.getDocument())) {
                indentSpecifier(project, editor, c);
            }
        }
        // The result is CONTINUE even after a re-indent, so other typed handlers still run.
        return Result.CONTINUE;
    }

    /**
     * Tests whether the '#' just typed is the first non-blank character on the caret's line; any
     * leading spaces or tabs are ignored by trim.
     */
    private boolean isPreMacro(int offset, Document document) {
        int line = document.getLineNumber(offset);
        int start = document.getLineStartOffset(line);
        int end = document.getLineEndOffset(line);
        String lineText = document.getImmutableCharSequence().subSequence(start, end).toString();
        return lineText.trim().charAt(0) == SIGN_CHAR;
    }

    private boolean isTypeAccessSpecifierInClass(PsiElement element) {
        if (element != null && ACCESS_SPECIFIER_SET.contains(element.getText())) {
            // Counts only when the keyword's third ancestor is a struct body. The same word with
            // its colon anywhere else leaves the line alone.
            return element.getParent().getParent().getParent() instanceof CPPStructBodyImpl;
        }
        return false;
    }

    private void indentSpecifier(@NotNull Project project, @NotNull Editor editor, char c) {
        // The character just typed sits one before the caret. The check below skips the work if
        // that position is out of range or holds some other character.
        int offset = editor.getCaretModel().getOffset() - 1;
        Document document = editor.getDocument();
        CharSequence cs = document.getCharsSequence();
        if (offset < 0 || cs.charAt(offset) != c) {
            return;
        }
        final PsiDocumentManager manager = PsiDocumentManager.getInstance(project);
        // Commits pending document changes so the PSI matches the text before the element lookup
        // and before adjustLineIndent reads the tree.
        manager.commitDocument(document);
        PsiFile file = manager.getPsiFile(document);
        if (file != null && file.isWritable()) {
            PsiElement element = file.findElementAt(offset);
            if (element == null || element.getNode() == null) {
                return;
            }
            // The default raw typed handler, which provides undoable post-processing, can only be
            // reached through the TypedActionImpl implementation.
            if (!(TypedAction.getInstance() instanceof TypedActionImpl)) {
                return;
            }
            DefaultRawTypedHandler handler = ((TypedActionImpl) TypedAction.getInstance()).getDefaultRawTypedHandler();
            // Joins the following edit to the typing command, so undo reverts the indent and the
            // character together.
            handler.beginUndoablePostProcessing();
            ApplicationManager.getApplication()
                .runWriteAction(() -> {
                    try {
                        // The marker tracks the typed character while adjustLineIndent adds or
                        // removes whitespace before it. For example, '#' at offset 104 on a line
                        // starting at 100 ends up at 100 if the indent is removed, and the caret
                        // goes to 101.
                        RangeMarker marker = document.createRangeMarker(offset, offset + 1);
                        CodeStyleManager.getInstance(project).adjustLineIndent(file, offset);
                        int newOffset = marker.getStartOffset();
                        marker.dispose();
                        editor.getCaretModel().moveToOffset(newOffset + 1);
                        editor.getScrollingModel().scrollToCaret(ScrollType.RELATIVE);
                        editor.getSelectionModel().removeSelection();
                        // Auto-popup is scheduled for '#' only when the indent really moved the
                        // character.
                        if (c == SIGN_CHAR && offset != newOffset) {
                            AutoPopupController.getInstance(project).scheduleAutoPopup(editor);
                        }
                    } catch (IncorrectOperationException e) {
                        LOG.error(e.getMessage());
                    }
                });
        }
    }
}
