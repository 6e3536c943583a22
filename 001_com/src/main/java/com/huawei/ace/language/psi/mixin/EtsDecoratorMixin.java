/*
 * Gives decorator elements, created from a syntax node or a stub, the extended component icon
 * whatever file they are in.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.AceJavaScriptIcons;
import com.huawei.ace.language.psi.JavaScriptEtsDecorator;
import com.huawei.ace.language.psi.stub.JavaScriptEtsDecoratorStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class EtsDecoratorMixin extends StubBasedNamedPsiElementBase<JavaScriptEtsDecoratorStub> implements JavaScriptEtsDecorator {

    private static final long serialVersionUID = -1494313844096931527L;

    public EtsDecoratorMixin(@NotNull ASTNode node) {
        super(node);
    }

    public EtsDecoratorMixin(@NotNull JavaScriptEtsDecoratorStub stub, @NotNull IStubElementType<?, ?> nodeType) {
        super(stub, nodeType);
    }

    /**
     * The flags argument is ignored, so the same component icon is returned in every view that
     * asks for one.
     */
    @Override
    public Icon getIcon(int flags) {
        return AceJavaScriptIcons.EXTEND_TYPESCRIPT_COMPONENT;
    }

}
