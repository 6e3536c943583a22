package com.huawei.histudio.zidl.intentions;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

/**
 * Quick fix of an interface name without the 'I' prefix: puts the prefix in front of it.
 */
public class InterfaceProfixReplacer implements IntentionAction {
    private final PsiElement interfaceName;

    public InterfaceProfixReplacer(PsiElement interfaceName) {
        this.interfaceName = interfaceName;
    }

    @NotNull
    @Override
    public String getText() {
        return "Prefix the interface name with 'I'";
    }

    @NotNull
    @Override
    public String getFamilyName() {
        return getText();
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        // Checked each time the intention could be shown, because the element may have been edited
        // or deleted since the fix was created; "Foo" qualifies and "IFoo" does not.
        return interfaceName.isValid() && !interfaceName.getText().startsWith("I");
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        // Only the first child is replaced, and only when it is a leaf: the name token "Foo"
        // becomes "IFoo". Any other first child leaves the file unchanged.
        PsiElement name = interfaceName.getFirstChild();
        if (name instanceof LeafPsiElement) {
            ((LeafPsiElement) name).replaceWithText("I" + name.getText());
        }
    }

    /**
     * True, so the PSI change in invoke runs inside a write action as the platform requires.
     */
    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
