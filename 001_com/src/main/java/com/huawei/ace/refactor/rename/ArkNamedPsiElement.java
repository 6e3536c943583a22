package com.huawei.ace.refactor.rename;

import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptNamedElement;
import com.huawei.ace.usage.AceElementDescriptionProvider;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.RenameableFakePsiElement;
import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.usageView.UsageViewTypeLocation;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ArkNamedPsiElement extends RenameableFakePsiElement implements JavaScriptNamedElement {
    private final ArkNamedReference arkReference;

    public ArkNamedPsiElement(@NotNull ArkNamedReference reference) {
        // No parent is passed to the base class, because getParent below always supplies the
        // referenced element's parent.
        super(null);
        this.arkReference = reference;
    }

    @Override
    public PsiElement getParent() {
        return arkReference.getElement().getParent();
    }

    @Override
    public @Nullable PsiMetaData getMetaData() {
        return null;
    }

    @Override
    public String getName() {
        final PsiElement currentElement = arkReference.getElement();
        // For example, a non-named element whose text is "count" yields the name "count".
        return currentElement instanceof JavaScriptNamedElement ? ((JavaScriptNamedElement) currentElement).getName()
                : currentElement.getText();
    }

    @Override
    public @Nullable @NonNls String getText() {
        return arkReference.getElement().getText();
    }

    @Override
    public @NotNull PsiReference[] getReferences() {
        // A new one-element array is built on each call, so getReference always gets index 0
        // safely.
        return new PsiReference[] {arkReference};
    }

    @Override
    public PsiReference getReference() {
        PsiReference[] references = getReferences();
        return references[0];
    }

    @Override
    public @Nullable PsiElement getNameIdentifier() {
        // The search starts at this element's parent, which is the referenced element's parent,
        // and walks upward. It returns null if no identifier-name ancestor exists.
        return PsiTreeUtil.getParentOfType(this, JavaScriptIdentifierName.class);
    }

    @Override
    public @Nullable @Nls String getTypeName() {
        final AceElementDescriptionProvider descriptionProvider = new AceElementDescriptionProvider();
        // The description is asked for at the usage-view type location, so the label matches what
        // usage views show for the referenced element.
        return descriptionProvider.getElementDescription(arkReference.getElement(), UsageViewTypeLocation.INSTANCE);
    }

    @Override
    public @Nullable Icon getIcon() {
        // Flag value 0 asks for the icon without extra decorations.
        return arkReference.getElement().getIcon(0);
    }

    @Override
    public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
        // The tree is left unchanged and null is returned.
        return null;
    }

    @Override
    public PsiFile getContainingFile() {
        return arkReference.getElement().getContainingFile();
    }

    @Override
    public @NotNull Project getProject() {
        return arkReference.getElement().getProject();
    }

    @Override
    public @Nullable ASTNode getNode() {
        return arkReference.getElement().getNode();
    }
}
