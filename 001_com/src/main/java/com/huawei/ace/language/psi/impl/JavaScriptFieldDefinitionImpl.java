/*
 * PSI element for a class field definition, built either from a parsed AST node or from a stub
 * plus its element type. A JavaScriptVisitor is routed to visitFieldDefinition. The name,
 * initializer and type annotation are looked up among the element's direct children, and only the
 * name is declared @NotNull.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptClassElementName;
import com.huawei.ace.language.psi.JavaScriptFieldDefinition;
import com.huawei.ace.language.psi.JavaScriptInitializer;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.FiledDefinitionMixin;
import com.huawei.ace.language.psi.stub.JavaScriptFiledDefinitionStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptFieldDefinitionElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *
 * Implementation for {@link JavaScriptFieldDefinition}
 *
 */
public class JavaScriptFieldDefinitionImpl extends FiledDefinitionMixin implements JavaScriptFieldDefinition {

    /**
     * Builds the element over a parsed AST node, whose direct children the getters below inspect.
     */
    public JavaScriptFieldDefinitionImpl(@NotNull ASTNode astNode) {
        super(astNode);
    }

    /**
     * Builds the element from a stub and its element type instead of an AST node; both are handed
     * unchanged to FiledDefinitionMixin.
     */
    public JavaScriptFieldDefinitionImpl(JavaScriptFiledDefinitionStub elementStub,
                                         JavaScriptFieldDefinitionElementType elementElementType) {
        super(elementStub, elementElementType);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitFieldDefinition(this);
    }

    /**
     * Double dispatch: a JavaScriptVisitor reaches visitFieldDefinition through the typed overload
     * above, and any other PsiElementVisitor gets the superclass handling.
     */
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @NotNull
    public JavaScriptClassElementName getClassElementName() {
        // getChildOfType yields the first direct child of this type or null, so the result is
        // passed through notNullChild to match the @NotNull declaration instead of being returned
        // directly.
        return notNullChild(
            PsiTreeUtil.getChildOfType(this, JavaScriptClassElementName.class));
    }

    @Nullable
    public JavaScriptInitializer getInitializer() {
        // Null when no direct child is a JavaScriptInitializer; the lookup does not search deeper
        // than one level.
        return PsiTreeUtil.getChildOfType(this, JavaScriptInitializer.class);
    }

    @Nullable
    public JavaScriptTypeAnnotation getTypeAnnotation() {
        // Same rule as the initializer: the first direct JavaScriptTypeAnnotation child, or null
        // when the field has none.
        return PsiTreeUtil.getChildOfType(this, JavaScriptTypeAnnotation.class);
    }
}
