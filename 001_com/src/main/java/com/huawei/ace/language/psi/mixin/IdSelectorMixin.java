/*
 * Backs id-selector PSI elements, created from a parsed AST node or from an index stub, and
 * supplies their name, caret offset, name identifier, icon and presentation. Both the name and the
 * offset assume a single prefix character before the identifier, and the presentation joins the
 * stripped name with FilePathUtil's location string and line number.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.CssIdSelector;
import com.huawei.ace.language.psi.CssTypes;
import com.huawei.ace.language.psi.stub.CssIdSelectorElementType;
import com.huawei.ace.language.psi.stub.CssIdSelectorStub;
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
 * Mixin class for IdSelector.
 *
 */
public class IdSelectorMixin extends StubBasedPsiElementBase<CssIdSelectorStub>
        implements CssIdSelector {
    private static final long serialVersionUID = -8364525626344421453L;

    public IdSelectorMixin(@NotNull ASTNode node) {
        super(node);
    }

    public IdSelectorMixin(CssIdSelectorStub stub, CssIdSelectorElementType type) {
        super(stub, type);
    }

    /**
     * Example: "#header" starting at offset 20 reports 21, the first character of the name.
     */
    @Override
    public int getTextOffset() {
        return this.getNode().getStartOffset() + 1;
    }

    /**
     * replaceFirst removes the earliest '.' or '#' anywhere in the text, not only at position
     * zero.
     */
    @Override
    public String getName() {
        return getText().replaceFirst("[.#]", "");
    }

    @Override
    public PsiElement setName(@NotNull String name) {
        return this;
    }

    @Override
    public PsiElement getNameIdentifier() {
        ASTNode keyNode = this.getNode().findChildByType(CssTypes.IDENTIFIER);
        return keyNode != null ? keyNode.getPsi() : null;
    }

    @Override
    public ItemPresentation getPresentation() {
        return new PresentationData(getName(), FilePathUtil.getLocationString(this) +
                FilePathUtil.getLineNumber(this), getIcon(0), TextAttributesKey.createTextAttributesKey("__deprecated__"));
    }

    @Override
    public Icon getIcon(int flags) {
        return AllIcons.Xml.Html_id;
    }

    /**
     * Renders the concrete class name followed by the node's element type in parentheses.
     */
    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "(" + this.getNode().getElementType() + ")";
    }
}
