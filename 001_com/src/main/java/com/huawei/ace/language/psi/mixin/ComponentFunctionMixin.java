package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptComponentFunction;
import com.huawei.ace.language.psi.stub.EtsComponentFunctionStub;
import com.intellij.icons.AllIcons;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This is the stub-backed base for component functions. It can be built from a parsed AST node or
 * from an index stub.
 */
public abstract class ComponentFunctionMixin extends StubBasedNamedPsiElementBase<EtsComponentFunctionStub> implements
    JavaScriptComponentFunction {
    /**
     * A fixed serial version UID keeps the serialized form stable across builds.
     */
    private static final long serialVersionUID = -4531174909681203702L;

    public ComponentFunctionMixin(@NotNull ASTNode node) {
        super(node);
    }

    public ComponentFunctionMixin(@NotNull EtsComponentFunctionStub stub, @NotNull IStubElementType<?, ?> nodeType) {
        super(stub, nodeType);
    }

    /**
     * Returns the best icon that will fit the element.
     *
     * @param flags flags indicating what kind of the icon is required.
     * @return returns non-null icon
     */
    @Nullable
    @Override
    public Icon getIcon(int flags) {
        // The method is marked @Nullable, but it always returns the function icon whatever the
        // flags are.
        return AllIcons.Nodes.Function;
    }
}
