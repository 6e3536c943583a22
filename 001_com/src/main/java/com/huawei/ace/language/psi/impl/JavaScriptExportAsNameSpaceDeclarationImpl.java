/*
 * Named PSI node for an export-as-namespace declaration. Its naming behaviour comes from the
 * named-element base class, and this class adds only visitor dispatch.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExportAsNameSpaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class JavaScriptExportAsNameSpaceDeclarationImpl extends JavaScriptNamedElementImpl
    implements JavaScriptExportAsNameSpaceDeclaration {

    public JavaScriptExportAsNameSpaceDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitExportAsNameSpaceDeclaration(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Visitors that are not JavaScript visitors skip the dedicated callback and get the base
        // class's handling instead.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }
}
