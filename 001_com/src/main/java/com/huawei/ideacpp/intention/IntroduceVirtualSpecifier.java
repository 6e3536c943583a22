/*
 * Quick fix that puts the 'virtual' function specifier at the front of a method declaration in a
 * class. The menu text names the enclosing class when it has a name and otherwise falls back to
 * MESSAGE. invoke parses a throwaway declaration to get a 'virtual' node. It inserts that node as
 * the first specifier, adds whitespace after it, unblocks the document and reformats the
 * declaration.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFunctionSpecifier;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class IntroduceVirtualSpecifier implements IntentionAction {

    public static final String MESSAGE = "Add 'virtual' specifier on method declaration in base class";

    /**
     * Specifier list that receives the new token; expected to belong to declaration.
     */
    private final CPPDeclarationSpecifiers specifiers;
    /**
     * Member declaration that provides the parse context and, through its ancestors, the class
     * name.
     */
    private final CPPStructDeclaration declaration;

    public IntroduceVirtualSpecifier(CPPDeclarationSpecifiers specifiers, CPPStructDeclaration declaration) {
        this.specifiers = specifiers;
        this.declaration = declaration;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getText() {
        // Nearest enclosing class; with none, or with an unnamed one, the generic MESSAGE is
        // shown.
        CPPStructSpecifier specifier = PsiTreeUtil.getParentOfType(declaration, CPPStructSpecifier.class);
        if (specifier != null) {
            CPPName cppName = specifier.getCPPName();
            if (cppName != null) {
                return "Add 'virtual' specifier on declaration in class " + cppName.getSimpleName();
            }
        }
        return MESSAGE;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return MESSAGE;
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        // Parses "virtual void foo()" in class context only to take its function specifier node;
        // the rest of the parsed text is not used.
        CPPFunctionSpecifier specifier = CPPElementFactory.produceClassLevel(declaration, "virtual void foo()", CPPFunctionSpecifier.class);
        if (specifier == null) {
            throw new IllegalStateException("Failed to produce ClassLevel.");
        }
        // Inserting before the first child puts virtual ahead of every existing specifier; the
        // returned element anchors the whitespace.
        PsiElement result = specifiers.addBefore(specifier, specifiers.getFirstChild());
        PsiWhiteSpace whiteSpace = CPPElementFactory.produceWhiteSpace(declaration);
        if (whiteSpace == null) {
            throw new IllegalStateException("Failed to produce WhiteSpace.");
        }
        // The whitespace keeps the keyword apart from the next token, giving "virtual int f()"
        // instead of "virtualint f()".
        specifiers.addAfter(whiteSpace, result);
        // The document must be unblocked after the PSI edits before reformatting.
        PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(editor.getDocument());
        CodeStyleManager.getInstance(project).reformat(declaration);
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
