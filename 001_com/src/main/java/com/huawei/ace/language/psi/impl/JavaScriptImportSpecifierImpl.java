/*
 * Represents one import specifier node in the parsed JavaScript tree and exposes its string
 * literal child. A generic PSI visitor reaches visitImportSpecifier only when it is a
 * JavaScriptVisitor; any other visitor gets the parent class's handling.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptImportSpecifier;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * JavaScriptImportSpecifierImpl
 *
 */
public class JavaScriptImportSpecifierImpl extends JavaScriptPsiElementImpl implements JavaScriptImportSpecifier {
    /**
     * JavaScriptImportSpecifierImpl constructor
     *
     * @param node node
     */
    public JavaScriptImportSpecifierImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * accept(JavaScriptVisitor visitor)
     *
     * @param visitor visitor
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitImportSpecifier(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // The instanceof check guards the cast, so language-aware visitors land on the typed
        // overload above.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @NotNull
    public JavaScriptStringLiteral getStringLiteral() {
        // Takes the first direct JavaScriptStringLiteral child, which PsiTreeUtil returns as null
        // when there is none; notNullChild decides how that absence is handled behind the @NotNull
        // contract.
        return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptStringLiteral.class));
    }
}
