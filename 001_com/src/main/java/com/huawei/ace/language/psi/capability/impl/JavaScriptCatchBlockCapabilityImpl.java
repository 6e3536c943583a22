/*
 * Represents a catch clause and exposes its binding name, destructuring pattern and type
 * annotation. Each is found among the element's direct children at call time, so results always
 * reflect the current tree and nothing is cached.
 */
package com.huawei.ace.language.psi.capability.impl;

import com.huawei.ace.language.psi.JavaScriptBindingIdentifier;
import com.huawei.ace.language.psi.JavaScriptBindingPattern;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.capability.JavaScriptCatchBlockCapability;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class implements JavaScript catch block.
 */
public class JavaScriptCatchBlockCapabilityImpl extends JavaScriptPsiElementImpl implements
        JavaScriptCatchBlockCapability {
    /**
     * The CatchBlockImpl construction method.
     *
     * @param node The CatchBlock node.
     */
    public JavaScriptCatchBlockCapabilityImpl(@NotNull ASTNode node) {
        // Passes the AST node to the shared PSI base class.
        super(node);
    }

    @Nullable
    @Override
    public JavaScriptBindingIdentifier getBindingIdentifier() {
        // Returns the first direct child that is a binding identifier, or null if none is present.
        return PsiTreeUtil.getChildOfType(this, JavaScriptBindingIdentifier.class);
    }

    @Nullable
    @Override
    public JavaScriptBindingPattern getBindingPattern() {
        // Independent of getBindingIdentifier; the two lookups do not exclude each other, so both
        // may be null and callers should check each result.
        return PsiTreeUtil.getChildOfType(this, JavaScriptBindingPattern.class);
    }

    @Nullable
    @Override
    public JavaScriptTypeAnnotation getTypeAnnotation() {
        // Null when no type annotation is a direct child of the clause.
        return PsiTreeUtil.getChildOfType(this, JavaScriptTypeAnnotation.class);
    }
}
