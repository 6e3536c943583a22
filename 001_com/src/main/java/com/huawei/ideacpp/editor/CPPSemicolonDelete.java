/*
 * When backspace deletes the '{' of an enum or struct body in a C++ file, also removes the "};"
 * that sits right at the caret.
 */
package com.huawei.ideacpp.editor;

import com.huawei.ideacpp.language.CPPLanguage;
import com.intellij.codeInsight.editorActions.BackspaceHandlerDelegate;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class CPPSemicolonDelete extends BackspaceHandlerDelegate {
    @Override
    public void beforeCharDeleted(char ch, @NotNull PsiFile psiFile, @NotNull Editor editor) {
        // do nothing
    }

    @Override
    public boolean charDeleted(char ch, @NotNull PsiFile psiFile, @NotNull Editor editor) {
        if (psiFile.getLanguage() instanceof CPPLanguage && ch == '{') {
            int offset = editor.getCaretModel().getOffset();
            if (offset == 0) {
                return false;
            }
            final PsiElement element = psiFile.findElementAt(offset);
            if (element == null) {
                return false;
            }
            if (!Utils.isEnumOrStruct(element)) {
                return false;
            }
            int startOffset = editor.getCaretModel().getOffset();
            int endOffset = startOffset;
            // After the brace is gone the caret stays where it was, so the next two characters
            // must be exactly '}' then ';'. For "struct S {};", deleting '{' leaves "struct S };",
            // and the range from the caret to one past ';' is removed.
            String doc = editor.getDocument().getText();
            if (endOffset >= doc.length() || doc.charAt(endOffset) != '}') {
                return false;
            } else {
                endOffset++;
            }
            if (endOffset >= doc.length() || doc.charAt(endOffset) != ';') {
                return false;
            }
            editor.getDocument().deleteString(startOffset, endOffset + 1);
            // true reports the deletion as handled; every other path returns false.
            return true;
        }
        return false;
    }
}
