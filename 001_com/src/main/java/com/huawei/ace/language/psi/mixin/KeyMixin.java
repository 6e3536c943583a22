/*
 * Represents keys whose name normally comes from the shared base class. When that name is null or
 * empty, the literal written as the key is used instead. Every key shows the platform property
 * icon.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptKey;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptKeyStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptKeyElementType;
import com.intellij.icons.AllIcons;
import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.TokenSet;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class KeyMixin extends StubBasedNamedPsiElementBase<JavaScriptKeyStub>
        implements JavaScriptKey {

    /**
     * Only string, numeric and boolean literal children qualify as fallback key text; the first
     * direct child of any of these types is the one read.
     */
    private static final TokenSet KEY_ELEMENT_SET = TokenSet.create(
            JavaScriptTypes.STRING_LITERAL, JavaScriptTypes.NUMERIC_LITERAL, JavaScriptTypes.BOOLEAN_LITERAL);

    private static final long serialVersionUID = -6903736665749973447L;

    public KeyMixin(@NotNull ASTNode node) {
        super(node);
    }

    public KeyMixin(JavaScriptKeyStub stub, JavaScriptKeyElementType type) {
        super(stub, type);
    }

    @Override
    public String getName() {
        String name = super.getName();
        // The fallback turns each backslash-space pair into a space, so key text `a\ b` yields the
        // name `a b`. With no qualifying literal child, the original null or empty name is
        // returned unchanged.
        if (name == null || name.length() == 0) {
            // Fall back to the literal key text, with escaped spaces unescaped
            ASTNode keyNode = this.getNode().findChildByType(KEY_ELEMENT_SET);
            if (keyNode != null) {
                return keyNode.getText().replaceAll("\\\\ ", " ");
            }
        }
        return name;
    }

    @Override
    public Icon getIcon(int flags) {
        return AllIcons.Nodes.Property;
    }
}
