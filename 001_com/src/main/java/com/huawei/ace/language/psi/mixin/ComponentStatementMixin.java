package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.AceJavaScriptIcons;
import com.huawei.ace.language.psi.JavaScriptComponentStatement;
import com.huawei.ace.language.psi.stub.JavaScriptComponentStatementStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * JavaScript component statement mixin
 *
 */
public abstract class ComponentStatementMixin extends StubBasedNamedPsiElementBase<JavaScriptComponentStatementStub> implements JavaScriptComponentStatement {

    /**
     * A fixed serial version UID keeps the serialized form stable across builds.
     */
    private static final long serialVersionUID = 6584602449999329656L;

    public ComponentStatementMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Used when the element is rebuilt from an index stub instead of a parsed AST node.
     */
    public ComponentStatementMixin(@NotNull JavaScriptComponentStatementStub stub, @NotNull IStubElementType<?, ?> nodeType) {
        super(stub, nodeType);
    }

    /**
     * Returns the best icon that will fit the element.
     *
     * @param flags flags indicating what kind of the icon is required.
     * @return returns non-null icon
     */
    @Override
    public Icon getIcon(int flags) {
        // Every flag value gets the plugin's own component icon, not a platform icon.
        return AceJavaScriptIcons.EXTEND_TYPESCRIPT_COMPONENT;
    }
}
