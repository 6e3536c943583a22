/*
 * Gives method definitions direct access to a string or numeric literal child. Each accessor
 * returns null when no such child exists. Every method definition shows the platform method icon,
 * while naming comes from the shared stub-based base class.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptNumericLiteral;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.stub.JavaScriptMethodDefinitionStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptMethodDefinitionElementType;
import com.intellij.icons.AllIcons;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MethodDefinitionMixin extends StubBasedNamedPsiElementBase<JavaScriptMethodDefinitionStub>
        implements JavaScriptMethodDefinition {

    private static final long serialVersionUID = -124149947974295181L;

    public MethodDefinitionMixin(@NotNull ASTNode node) {
        super(node);
    }

    public MethodDefinitionMixin(JavaScriptMethodDefinitionStub stub, JavaScriptMethodDefinitionElementType type) {
        super(stub, type);
    }

    @Nullable
    @Override
    public JavaScriptStringLiteral getStringLiteral() {
        // PsiTreeUtil.getChildOfType scans only direct children, not deeper descendants, and
        // returns the first match, so a literal nested further down is not found.
        return PsiTreeUtil.getChildOfType(this, JavaScriptStringLiteral.class);
    }

    @Nullable
    @Override
    public JavaScriptNumericLiteral getNumericLiteral() {
        // Works independently of getStringLiteral; both may be null, and a caller cannot assume
        // exactly one of them is set.
        return PsiTreeUtil.getChildOfType(this, JavaScriptNumericLiteral.class);
    }

    @Override
    public Icon getIcon(int flags) {
        return AllIcons.Nodes.Method;
    }
}
