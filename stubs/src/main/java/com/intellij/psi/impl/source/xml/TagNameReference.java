// Stand-in for the host's TagNameReference: the reference of an XML tag's name (start or end tag) to the declaration
// of the tag's descriptor; a rename or a bind gives the tag the new name.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.IncorrectOperationException;
import com.intellij.xml.XmlElementDescriptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TagNameReference implements PsiReference {
    protected final boolean myStartTagFlag;

    private final ASTNode myNameElement;

    public TagNameReference(ASTNode nameElement, boolean startTagFlag) {
        myStartTagFlag = startTagFlag;
        myNameElement = nameElement;
    }

    @Nullable
    protected XmlTag getTagElement() {
        return PsiTreeUtil.getParentOfType(myNameElement.getPsi(), XmlTag.class, false);
    }

    @Override
    public @NotNull PsiElement getElement() {
        XmlTag tag = getTagElement();
        return tag != null ? tag : myNameElement.getPsi();
    }

    @Override
    public @NotNull TextRange getRangeInElement() {
        int start = myNameElement.getStartOffset() - getElement().getTextRange().getStartOffset();
        return TextRange.from(start, myNameElement.getTextLength());
    }

    @Override
    public @Nullable PsiElement resolve() {
        XmlTag tag = getTagElement();
        XmlElementDescriptor descriptor = tag == null ? null : tag.getDescriptor();
        return descriptor == null ? null : descriptor.getDeclaration();
    }

    @Override
    public @NotNull String getCanonicalText() {
        return myNameElement.getText();
    }

    /**
     * Renames the tag from either reference and sets the name exactly as given, whereas the host's
     * TagNameReference renames only from the start tag and puts the tag's namespace prefix before
     * a name that has none.
     */
    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        XmlTag tag = getTagElement();
        return tag == null ? null : tag.setName(newElementName);
    }

    @Override
    public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
        return element instanceof PsiNamedElement && ((PsiNamedElement) element).getName() != null
            ? handleElementRename(((PsiNamedElement) element).getName()) : getElement();
    }

    @Override
    public boolean isReferenceTo(@NotNull PsiElement element) {
        return getElement().getManager().areElementsEquivalent(element, resolve());
    }

    @Override
    public boolean isSoft() {
        return true;
    }
}
