/*
 * Backs a property-signature node with either a parsed AST node or a stub, through the two
 * constructors handed to PropertySignatureMixin. It dispatches to visitPropertySignature and
 * exposes a computed property name, an expression, an identifier name and a type annotation. The
 * identifier-name getter uses the stub-aware lookup, while the other three walk direct AST
 * children.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptComputedPropertyName;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptPropertySignature;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.PropertySignatureMixin;
import com.huawei.ace.language.psi.stub.JavaScriptPropertySignatureStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptPropertySignatureElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptPropertySignatureImpl extends PropertySignatureMixin implements JavaScriptPropertySignature {

    /**
     * Used when the element is created from a parsed AST node.
     */
    public JavaScriptPropertySignatureImpl(@NotNull ASTNode node) {
        super(node);
    }
    
    /**
     * Used when the element is created from a stored stub of the given element type rather than
     * from an AST node.
     */
    public JavaScriptPropertySignatureImpl(JavaScriptPropertySignatureStub stub, JavaScriptPropertySignatureElementType type) {
        super(stub, type);
    }
    
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitPropertySignature(this);
    }
    
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) 
            accept((JavaScriptVisitor)visitor);
        else 
            super.accept(visitor);
    }
    
    @Override
    @Nullable
    public JavaScriptComputedPropertyName getComputedPropertyName() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptComputedPropertyName.class);
    }
    
    @Override
    @Nullable
    public JavaScriptExpression getExpression() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
    }
    
    @Override
    @Nullable
    public JavaScriptIdentifierName getIdentifierName() {
        // getStubChildOfType searches child stubs when this element is stub-backed and otherwise
        // falls back to direct AST children. Either way it returns the first
        // JavaScriptIdentifierName or null.
        return PsiTreeUtil.getStubChildOfType(this, JavaScriptIdentifierName.class);
    }
    
    @Override
    @Nullable
    public JavaScriptTypeAnnotation getTypeAnnotation() {
        // Returns null when the signature has no direct type-annotation child.
        return PsiTreeUtil.getChildOfType(this, JavaScriptTypeAnnotation.class);
    }

}
