/*
 * Wraps a parsed tree node as a PSI element and reads its children back by kind. Each list getter
 * scans only the direct children of this node and keeps those that implement one interface, in
 * source order. The element caches nothing beyond the wrapped node, so every call rescans the tree
 * and reflects its current shape. The two accept overloads give a JavaScriptVisitor the typed
 * visitTypeMemberList callback, while any other visitor takes the inherited path.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptTypePredict;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaScriptTypeMemberListImpl extends com.huawei.ace.language.psi.JavaScriptPsiElementImpl implements com.huawei.ace.language.psi.JavaScriptTypeMemberList {

    /**
     * The node passed here is the only data the getters read; no child lists are built or stored
     * at construction.
     */
    public JavaScriptTypeMemberListImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull com.huawei.ace.language.psi.JavaScriptVisitor visitor) {
        visitor.visitTypeMemberList(this);
    }

    /**
     * The instanceof test has to come before the fallback: without it a JavaScriptVisitor would
     * get only the generic element visit and never reach visitTypeMemberList.
     */
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof com.huawei.ace.language.psi.JavaScriptVisitor) {
            this.accept((com.huawei.ace.language.psi.JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }

    }

    @NotNull
    public List<com.huawei.ace.language.psi.JavaScriptConstructSignature> getConstructSignatureList() {

        // getChildrenOfTypeAsList looks only at direct children, so a matching element nested one
        // level deeper is not returned. With no match the result is an empty list, never null,
        // which is what keeps the @NotNull promise. The unchecked suppression covers the cast
        // through List<?>.
        @SuppressWarnings("unchecked")
        List<com.huawei.ace.language.psi.JavaScriptConstructSignature> list = (List<com.huawei.ace.language.psi.JavaScriptConstructSignature>) (List<?>) PsiTreeUtil.getChildrenOfTypeAsList(this, com.huawei.ace.language.psi.JavaScriptConstructSignature.class);
        return list;
    }

    @NotNull
    public List<com.huawei.ace.language.psi.JavaScriptGenericTypeParameters> getGenericTypeParametersList() {

        // Same direct-child scan, keeping GenericTypeParameters elements; when there are several,
        // they come back in the order they appear in the source.
        @SuppressWarnings("unchecked")
        List<com.huawei.ace.language.psi.JavaScriptGenericTypeParameters> list = (List<com.huawei.ace.language.psi.JavaScriptGenericTypeParameters>) (List<?>) PsiTreeUtil.getChildrenOfTypeAsList(this, com.huawei.ace.language.psi.JavaScriptGenericTypeParameters.class);
        return list;
    }

    @NotNull
    public List<com.huawei.ace.language.psi.JavaScriptIndexSignature> getIndexSignatureList() {

        @SuppressWarnings("unchecked")
        List<com.huawei.ace.language.psi.JavaScriptIndexSignature> list = (List<com.huawei.ace.language.psi.JavaScriptIndexSignature>) (List<?>) PsiTreeUtil.getChildrenOfTypeAsList(this, com.huawei.ace.language.psi.JavaScriptIndexSignature.class);
        return list;
    }

    @NotNull
    public List<com.huawei.ace.language.psi.JavaScriptMethodSignature> getMethodSignatureList() {

        @SuppressWarnings("unchecked")
        List<com.huawei.ace.language.psi.JavaScriptMethodSignature> list = (List<com.huawei.ace.language.psi.JavaScriptMethodSignature>) (List<?>) PsiTreeUtil.getChildrenOfTypeAsList(this, com.huawei.ace.language.psi.JavaScriptMethodSignature.class);
        return list;
    }

    /**
     * Only parameter lists that sit directly under this node are collected. One that is nested
     * inside another child, such as a signature element, is a child of that element and is left
     * out.
     */
    @NotNull
    public List<com.huawei.ace.language.psi.JavaScriptParameterList> getParameterListList() {

        @SuppressWarnings("unchecked")
        List<com.huawei.ace.language.psi.JavaScriptParameterList> list = (List<com.huawei.ace.language.psi.JavaScriptParameterList>) (List<?>) PsiTreeUtil.getChildrenOfTypeAsList(this, com.huawei.ace.language.psi.JavaScriptParameterList.class);
        return list;
    }

    @NotNull
    public List<com.huawei.ace.language.psi.JavaScriptPropertySignature> getPropertySignatureList() {

        @SuppressWarnings("unchecked")
        List<com.huawei.ace.language.psi.JavaScriptPropertySignature> list = (List<com.huawei.ace.language.psi.JavaScriptPropertySignature>) (List<?>) PsiTreeUtil.getChildrenOfTypeAsList(this, com.huawei.ace.language.psi.JavaScriptPropertySignature.class);
        return list;
    }

    @NotNull
    public List<com.huawei.ace.language.psi.JavaScriptTypeAnnotation> getTypeAnnotationList() {

        @SuppressWarnings("unchecked")
        List<com.huawei.ace.language.psi.JavaScriptTypeAnnotation> list = (List<com.huawei.ace.language.psi.JavaScriptTypeAnnotation>) (List<?>) PsiTreeUtil.getChildrenOfTypeAsList(this, com.huawei.ace.language.psi.JavaScriptTypeAnnotation.class);
        return list;
    }

    /**
     * Same scan as the other getters, written with the imported JavaScriptTypePredict name. It
     * returns an empty list when no such child is present.
     */
    @NotNull
    public List<JavaScriptTypePredict> getTypePredictList() {

        @SuppressWarnings("unchecked")
        List<JavaScriptTypePredict> list = (List<JavaScriptTypePredict>) (List<?>) PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptTypePredict.class);
        return list;
    }
}
