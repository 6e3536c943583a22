/*
 * Opens the completion popup in CSS files when '@' is typed. checkAutoPopup runs before the
 * character is inserted and schedules a popup only when the caret is at offset 0, the very start
 * of the file. charTyped runs after insertion for '@' at any position: it asks for a member lookup
 * and returns STOP. The lookup's condition reads the caret again when the popup is due and accepts
 * only if the token just left of the caret starts with '@'.
 */
package com.huawei.ace;

import com.huawei.ace.language.CssLanguage;
import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Auto trigger autocomplete.
 */
public class CssAutoPopupTypeHandler extends TypedHandlerDelegate {
    private static final Character AT_SIGN = '@';

    @Override
    public Result checkAutoPopup(char charTyped, @NotNull Project project, @NotNull Editor editor,
                                 @NotNull PsiFile file) {
        if (isCssFile(file)) {
            int offset = editor.getCaretModel().getOffset();
            // At offset 0 the '@' becomes the file's first character; every other position is left
            // to charTyped.
            if (offset == 0) {
                if (charTyped == AT_SIGN) {
                    AutoPopupController.getInstance(project).scheduleAutoPopup(editor);
                }
            }
        }
        return Result.CONTINUE;
    }

    @Override
    public Result charTyped(char charTyped, @NotNull Project project, @NotNull Editor editor,
                            @NotNull PsiFile file) {
        if (!canCompletion(charTyped) || !isCssFile(file)) {
            return Result.CONTINUE;
        }
        return Optional.ofNullable(file).map(psiFile -> {
            invokeCompletion(project, editor, file);
            // STOP keeps later typed handlers from acting on this '@' once the lookup is
            // requested.
            return Result.STOP;
        }).orElse(Result.CONTINUE);
    }

    private void invokeCompletion(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        AutoPopupController.getInstance(project).autoPopupMemberLookup(editor, file1 -> {
            if (isCssFile(file)) {
                int caretOffset = editor.getCaretModel().getOffset();
                // caretOffset - 1 is the character just before the caret. After typing '@' at
                // offset 4, the caret is at 5 and this finds the element at 4, which holds the
                // '@'.
                Optional<PsiElement> willTypeElement = Optional.ofNullable(file.findElementAt(caretOffset - 1));
                // The length check runs before charAt(0), so an empty token text gives false
                // instead of an exception.
                return willTypeElement.map(PsiElement::getText)
                    .filter(willTypeText -> willTypeText.length() > 0 && this.canCompletion(willTypeText.charAt(0)))
                    .isPresent();
            } else {
                return false;
            }
        });
    }

    private boolean canCompletion(char charTyped) {
        if (charTyped == AT_SIGN) {
            return true;
        }
        return false;
    }

    private boolean isCssFile(@NotNull PsiFile file) {
        return file.getLanguage() == CssLanguage.INSTANCE;
    }

}
