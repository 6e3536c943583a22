/*
 * Shared base for class-selector PSI elements, built either from a parsed AST node or from an
 * index stub, giving them a name, a caret offset, a name identifier, an icon and a navigation
 * presentation. The name comes from the selector text with its prefix stripped, and the
 * presentation combines that name with the location string and line number from FilePathUtil.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.CssClassSelector;
import com.huawei.ace.language.psi.CssTypes;
import com.huawei.ace.language.psi.stub.CssClassSelectorElementType;
import com.huawei.ace.language.psi.stub.CssClassSelectorStub;
import com.huawei.ace.utils.FilePathUtil;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.icons.AllIcons;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * Mixin class for ClassSelector.
 *
 */
public abstract class ClassSelectorMixin extends StubBasedPsiElementBase<CssClassSelectorStub>
        implements CssClassSelector {
    private static final long serialVersionUID = 4817853738166820961L;

    public ClassSelectorMixin(@NotNull ASTNode node) {
        super(node);
    }

    public ClassSelectorMixin(CssClassSelectorStub stub, CssClassSelectorElementType type) {
        super(stub, type);
    }

    /**
     * Skips the one-character prefix: ".title" starting at offset 10 gives 11, so navigation lands
     * on the name.
     */
    @Override
    public int getTextOffset() {
        return this.getNode().getStartOffset() + 1;
    }

    @Override
    public PsiElement setName(@NotNull String name) {
        return this;
    }

    /**
     * Drops only the first '.' or '#', so ".title" yields "title".
     */
    @Override
    public String getName() {
        return getText().replaceFirst("[.#]", "");
    }

    @Override
    public ItemPresentation getPresentation() {
        return new PresentationData(getName(), FilePathUtil.getLocationString(this)+ FilePathUtil.getLineNumber(this), getIcon(0),
                TextAttributesKey.createTextAttributesKey("__deprecated__"));
    }

    /**
     * Null when the node has no IDENTIFIER child.
     */
    @Override
    public PsiElement getNameIdentifier() {
        ASTNode keyNode = this.getNode().findChildByType(CssTypes.IDENTIFIER);
        return keyNode != null ? keyNode.getPsi() : null;
    }

    @Override
    public Icon getIcon(int flags) {
        return AllIcons.Xml.Css_class;
    }

    public String toString() {
        return this.getClass().getSimpleName() + "(" + this.getNode().getElementType() + ")";
    }
}
