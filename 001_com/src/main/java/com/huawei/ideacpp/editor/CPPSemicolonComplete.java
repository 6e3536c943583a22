/*
 * Adds a missing semicolon after the closing brace of an enum or struct body when '{' is typed.
 * charTyped acts only in files whose extension is in FileExtensions.NO_CCE_EXTENSIONS and only
 * when Utils.isEnumOrStruct accepts the element at the brace. It first commits the document so the
 * PSI includes the new brace. findRBraceOffset then locates the closing brace, and a forward scan
 * decides whether a ';' already follows.
 */
package com.huawei.ideacpp.editor;

import com.google.common.io.Files;
import com.huawei.histudio.cpp.constant.FileExtensions;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;

import org.jetbrains.annotations.NotNull;

public class CPPSemicolonComplete extends TypedHandlerDelegate {
    @NotNull
    @Override
    public Result charTyped(char ch, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        if (!FileExtensions.NO_CCE_EXTENSIONS.contains(Files.getFileExtension(file.getName()))) {
            return Result.CONTINUE;
        }
        if (ch != '{') {
            return Result.CONTINUE;
        }
        // The caret sits just after the typed brace, so one step back is the brace itself; at
        // offset 0 the handler stops.
        int offset = editor.getCaretModel().getOffset() - 1;
        if (offset == 0) {
            return Result.CONTINUE;
        }
        PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
        Document document = editor.getDocument();
        // Committing first makes findElementAt see the text including the brace just typed.
        documentManager.commitDocument(document);
        final PsiFile psiFile = documentManager.getPsiFile(document);
        if (psiFile == null) {
            throw new IllegalStateException("Failed as the psiFile is null.");
        }
        PsiElement element = psiFile.findElementAt(offset);
        if (element == null) {
            return Result.CONTINUE;
        }
        if (!Utils.isEnumOrStruct(element)) {
            return Result.CONTINUE;
        }
        // findRBraceOffset returns the element's own offset when no '}' follows, which the next
        // check reads as no closing brace.
        int rbraceOffset = findRBraceOffset(element);
        //check rbrace exist or not
        if (rbraceOffset == element.getTextOffset()) {
            return Result.CONTINUE;
        }
        int findOffset = rbraceOffset + 1;
        int endOffset = editor.getDocument().getTextLength();
        //if has blank then ; exist, continue
        while (findOffset < endOffset) {
            element = psiFile.findElementAt(findOffset);
            if (element instanceof PsiWhiteSpace) {
                findOffset += element.getTextLength();
            } else if (element != null && ";".equals(element.getText())) {
                return Result.CONTINUE;
            } else {
                break;
            }
        }
        editor.getDocument().insertString(rbraceOffset + 1, ";");
        // CONTINUE is returned on every path, so other typed handlers still run.
        return Result.CONTINUE;
    }

    /**
     * Skips whitespace siblings after the element and returns the offset of a following RBRACE
     * token, else the element's own offset.
     */
    private int findRBraceOffset(PsiElement element) {
        PsiElement temp = element.getNextSibling();
        while (temp instanceof PsiWhiteSpace) {
            temp = temp.getNextSibling();
        }
        if (temp != null && temp.getNode().getElementType() == CPPElementTypes.RBRACE) {
            return temp.getTextOffset();
        } else {
            return element.getTextOffset();
        }
    }
}
