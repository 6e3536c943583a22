/*
 * Represents an initializer node whose behaviour comes from the initializer capability base class;
 * this class adds only visitor dispatch. JavaScriptVisitor instances reach visitInitializer, while
 * any other PsiElementVisitor is passed to the base class's accept.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptInitializer;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.capability.impl.JavaScriptInitializerCapabilityImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * JavaScriptInitializerImpl
 *
 */
public class JavaScriptInitializerImpl extends JavaScriptInitializerCapabilityImpl implements JavaScriptInitializer {
    public JavaScriptInitializerImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitInitializer(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Without this check a language-specific visitor would not see initializers through the
        // generic entry point.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
