/*
 * Gives class declaration elements a fixed extended class icon and a presentation for navigation
 * lists that pairs the element name with its location and line number.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.AceJavaScriptIcons;
import com.huawei.ace.language.psi.JavaScriptEtsClassDeclaration;
import com.huawei.ace.language.psi.stub.EtsClassDeclarationStub;
import com.huawei.ace.utils.FilePathUtil;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.stubs.IStubElementType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class EtsClassDeclarationMixin extends StubBasedNamedPsiElementBase<EtsClassDeclarationStub> implements JavaScriptEtsClassDeclaration {
    private static final long serialVersionUID = 796475352035469180L;

    public EtsClassDeclarationMixin(@NotNull ASTNode node) {
        super(node);
    }

    public EtsClassDeclarationMixin(@NotNull EtsClassDeclarationStub stub, @NotNull IStubElementType<?, ?> nodeType) {
        super(stub, nodeType);
    }

    @Nullable
    @Override
    public Icon getIcon(int flags) {
        return AceJavaScriptIcons.EXTEND_TYPESCRIPT_CLASS;
    }

    @Override
    public ItemPresentation getPresentation() {
        String path = FilePathUtil.getLocationString(this);
        String lineNum = FilePathUtil.getLineNumber(this);
        // The line number text is appended straight after the location with no separator added
        // here, so any spacing or brackets must come from what the path utility returns.
        path = path + lineNum;
        // The icon is fetched with flags 0. The last argument looks up, or creates on first use, a
        // text attributes key named __deprecated__ that styles the entry.
        return new PresentationData(getName(), path, getIcon(0),
                TextAttributesKey.createTextAttributesKey("__deprecated__"));
    }
}
