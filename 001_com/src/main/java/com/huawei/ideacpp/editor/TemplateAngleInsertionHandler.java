/*
 * Pairs template angle brackets in C++ files. charTyped runs after '<' has been inserted. It
 * commits the document so the PSI matches the text, then finds the first non-whitespace element
 * before the '<'. If that element is the template keyword or a reference resolving to a templated
 * symbol declarator, it inserts '>' after the caret. beforeCharTyped handles the closing side:
 * when '>' is typed right before an existing '>' whose nearest PSI ancestor is a template id,
 * template declaration, explicit specialization or type parameter, it moves the caret past that
 * '>' instead of inserting another.
 */
package com.huawei.ideacpp.editor;

import com.huawei.ideacpp.language.CPPLanguage;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPExplicitSpecialization;
import com.huawei.ideacpp.psi.CPPFile;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPSimpleTemplateId;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.CPPTemplateId;
import com.huawei.ideacpp.psi.CPPTypeParameter;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * This class inserts the closing angle bracket for a template.
 */
public class TemplateAngleInsertionHandler extends TypedHandlerDelegate {
    @Override
    public Result charTyped(char c, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        if (c != '<') {
            return Result.CONTINUE;
        }

        // The caret is already past the typed '<', so subtracting one gives the offset of the '<'
        // itself.
        int offset = editor.getCaretModel().getOffset() - 1;
        // With '<' at offset zero, nothing precedes it to inspect.
        if (offset == 0) {
            return Result.CONTINUE;
        }

        if (!(file instanceof CPPFile) || file.getLanguage() != CPPLanguage.INSTANCE) {
            return Result.CONTINUE;
        }

        // Find the PsiElement associated with the character before the cursor position.
        PsiDocumentManager m = PsiDocumentManager.getInstance(project);
        Document document = editor.getDocument();
        // Committing first lets findElementAt and findReferenceAt work on a tree that includes the
        // new '<'.
        m.commitDocument(document);
        PsiFile cppFile = m.getPsiFile(document);
        if (!(cppFile instanceof CPPFile)) {
            return Result.CONTINUE;
        }

        // Walks backward from the character before '<', skipping whitespace, and checks only the
        // first non-whitespace element, or stops when findElementAt returns null.
        while (--offset >= 0) {
            PsiElement element = cppFile.findElementAt(offset);
            if (element == null) {
                break;
            }
            if (element instanceof PsiWhiteSpace) {
                continue;
            }

            // Check if element is a template keyword or part of a templated symbol.
            if (element.getNode().getElementType() == CPPElementTypes.TEMPLATE) {
                return insertClosingAngle(editor, document);
            }

            // Example: in "vector<", the identifier before '<' yields a reference; if it resolves
            // to a templated declarator, '>' is added, giving "vector<|>".
            PsiReference reference = cppFile.findReferenceAt(offset);
            if (reference != null) {
                PsiElement reference_resolve = reference.resolve();
                if (reference_resolve instanceof CurrentScopeSymbolDeclarator
                    && ((CurrentScopeSymbolDeclarator)reference_resolve).isTemplated()) {
                    return insertClosingAngle(editor, document);
                }
            }
            // Any other non-whitespace element ends the search without pairing.
            break;
        }
        return Result.CONTINUE;
    }

    private Result insertClosingAngle(@NotNull Editor editor, Document document) {
        // Inserting at the caret leaves the caret before the '>', so template arguments are typed
        // between the brackets.
        document.insertString(editor.getCaretModel().getOffset(), ">");
        return Result.STOP;
    }

    @Override
    public Result beforeCharTyped(char c, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file, @NotNull FileType fileType) {
        if (c != '>') {
            return Result.CONTINUE;
        }

        if (!(file instanceof CPPFile) || file.getLanguage() != CPPLanguage.INSTANCE) {
            return Result.CONTINUE;
        }

        int offset = editor.getCaretModel().getOffset();
        Document document = editor.getDocument();
        // At the end of the text, there is no character under the caret to overtype.
        if (offset == document.getTextLength()) {
            return Result.CONTINUE;
        }

        String underCursor = document.getText(new TextRange(offset, offset + 1));
        if (!">".equals(underCursor)) {
            return Result.CONTINUE;
        }

        // Find the PsiElement associated with the character under the cursor.
        PsiDocumentManager m = PsiDocumentManager.getInstance(project);
        // Committing makes findElementAt below see the current text rather than a stale tree.
        m.commitDocument(document);
        PsiFile cppFile = m.getPsiFile(document);
        if (!(cppFile instanceof CPPFile)) {
            return Result.CONTINUE;
        }

        PsiElement element = cppFile.findElementAt(offset);
        // The nearest CPPPsiElement ancestor of the existing '>' decides whether it closes a
        // template construct.
        CPPPsiElement cppPsiElement = PsiTreeUtil.getParentOfType(element, CPPPsiElement.class);

        boolean isType = false;
        if (cppPsiElement instanceof CPPExplicitSpecialization
            || cppPsiElement instanceof CPPTypeParameter) {
            isType = true;
        }

        boolean isInTemplate = false;
        if (cppPsiElement instanceof CPPSimpleTemplateId
            || cppPsiElement instanceof CPPTemplateId
            || cppPsiElement instanceof CPPTemplateDeclaration
        ) {
            isInTemplate = true;
        }

        if (isInTemplate || isType) {
            // STOP after moving the caret means the typed '>' is not inserted, so the existing one
            // is overtyped.
            editor.getCaretModel().moveToOffset(offset + 1);
            return Result.STOP;
        }

        // In every other context, the '>' is inserted normally.
        return Result.CONTINUE;
    }
}
