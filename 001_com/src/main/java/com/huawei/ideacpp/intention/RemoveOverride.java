/*
 * Quick fix that strips the override specifier from a member function declarator and tidies the
 * enclosing declaration. invoke looks for an OVERRIDE token among the declarator's direct AST
 * children and removes it. It then commits pending PSI changes to the document and reformats the
 * whole declaration. If no such child exists, the fix does nothing. Both label methods return the
 * same fixed message.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * 成员属性是override时，移除override
 */
public class RemoveOverride implements IntentionAction {
    /**
     * Used as both the action text and the family name.
     */
    public static final String MESSAGE = "Remove 'override' specifier";
    @NotNull
    private final CPPStructDeclarator declarator;
    /**
     * Reformat target after the removal; it is wider than the declarator, so spacing around the
     * declarator is also redone.
     */
    @NotNull
    private final CPPStructDeclaration declaration;

    /**
     * 构造器，点击修复时移除声明符中的override说明符，并重新格式化该声明
     *
     * @param declarator 含override说明符的声明符
     * @param declaration 该声明
     */
    public RemoveOverride(@NotNull CPPStructDeclarator declarator, @NotNull CPPStructDeclaration declaration) {
        this.declarator = declarator;
        this.declaration = declaration;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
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

        ASTNode declaratorNode = declarator.getNode();
        // Only direct children are searched; an override token nested deeper is not found, and the
        // fix exits.
        ASTNode overrideNode = declaratorNode.findChildByType(CPPElementTypes.OVERRIDE);

        if (overrideNode == null) {
            return;
        }

        declaratorNode.removeChild(overrideNode);
        // Flushes pending PSI changes into the document and unblocks it, so the reformat below
        // works on text that matches the edited tree.
        PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(editor.getDocument());
        CodeStyleManager.getInstance(project).reformat(declaration);
    }

    @Override
    public boolean startInWriteAction() {
        // Runs in a write action because the AST removal and the reformat both modify the file.
        return true;
    }
}
