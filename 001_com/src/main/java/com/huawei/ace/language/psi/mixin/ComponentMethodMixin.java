/*
 * Builds the display name from the node's IDENTIFIER and IDENTIFIER_NAME children joined by a dot.
 * The presentation combines that name with the file location and no icon. Navigation points at the
 * IDENTIFIER child. Every child lookup goes through getChildNodeText, which gives an empty string
 * for a missing child, so the name is never null.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptComponentMethod;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.EtsComponentMethodStub;
import com.huawei.ace.utils.FilePathUtil;
import com.intellij.icons.AllIcons;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.tree.IElementType;

import java.util.Optional;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * for ets extended component
 *
 */
public abstract class ComponentMethodMixin extends StubBasedNamedPsiElementBase<EtsComponentMethodStub> implements JavaScriptComponentMethod {
    private static final long serialVersionUID = -4341985533768089602L;

    public ComponentMethodMixin(@NotNull ASTNode node) {
        super(node);
    }

    public ComponentMethodMixin(@NotNull EtsComponentMethodStub stub, @NotNull IStubElementType<?, ?> nodeType) {
        super(stub, nodeType);
    }

    @Nullable
    @Override
    public Icon getIcon(int flags) {
        return AllIcons.Nodes.Function;
    }

    @Override
    public String getName() {
        // For example, IDENTIFIER "Text" and IDENTIFIER_NAME "fontColor" give "Text.fontColor"; if
        // IDENTIFIER is missing the result is ".fontColor".
        String name = getChildNodeText(JavaScriptTypes.IDENTIFIER) + "." + getChildNodeText(JavaScriptTypes.IDENTIFIER_NAME);
        // The Java literal is the regex \\ followed by a space, which matches a backslash followed
        // by a space; each match becomes one space, so "a\ b" turns into "a b".
        return name.replaceAll("\\\\ ", " ");
    }

    @Override
    public ItemPresentation getPresentation() {
        // The location string has no line number appended, and the icon slot is null.
        return new PresentationData(getName(),
            FilePathUtil.getLocationString(this),
            null,
            TextAttributesKey.createTextAttributesKey("__deprecated__"));
    }

    @Override
    public int getTextOffset() {
        // Uses the IDENTIFIER child's start so navigation lands on the identifier, and falls back
        // to the element's own start offset when that child is absent.
        return Optional.ofNullable(getNode().findChildByType(JavaScriptTypes.IDENTIFIER))
            .map(ASTNode::getStartOffset)
            .orElseGet(() -> getNode().getStartOffset());
    }

    private String getChildNodeText(IElementType elementType) {
        // findChildByType searches only direct children and returns the first match.
        return Optional.ofNullable(getNode().findChildByType(elementType))
            .map(ASTNode::getText)
            .orElse("");
    }
}
