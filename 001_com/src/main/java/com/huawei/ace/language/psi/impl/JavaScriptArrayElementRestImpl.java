/*
 * Wraps one syntax tree node and exposes its direct children by type, so callers can get a nested
 * destructuring array, destructuring object or identifier name without walking the tree
 * themselves. Visitors reach it through the two accept overloads. Each accessor reads the live
 * child list on every call, and the class keeps no state of its own.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptArrayElementRest;
import com.huawei.ace.language.psi.JavaScriptDestructuringArray;
import com.huawei.ace.language.psi.JavaScriptDestructuringObject;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptArrayElementRestImpl extends JavaScriptPsiElementImpl implements JavaScriptArrayElementRest {
    public JavaScriptArrayElementRestImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitArrayElementRest(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        // Only a JavaScriptVisitor has visitArrayElementRest, so any other visitor is passed to
        // the superclass handling instead.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor) visitor);
        else super.accept(visitor);
    }

    @Nullable
    public JavaScriptDestructuringArray getDestructuringArray() {
        // Returns the first direct child of this type, or null when there is none; deeper
        // descendants are not searched.
        return PsiTreeUtil.getChildOfType(this, JavaScriptDestructuringArray.class);
    }

    @Nullable
    public JavaScriptDestructuringObject getDestructuringObject() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptDestructuringObject.class);
    }

    @Nullable
    public JavaScriptIdentifierName getIdentifierName() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptIdentifierName.class);
    }
}
