/*
 * Reads a legacy attribute specifier's argument text to give its bare attribute name and its
 * parenthesised contents. Both results come from the first CPPAttributeArgumentText found under
 * the argument clause, and both are null when none exists.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPAttributeArgumentText;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPLegacyAttributeSpecifier;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Mixin implementation for legacy attribute specifiers.
 *
 */
public abstract class CPPLegacyAttributeSpecifierMixin extends ASTWrapperPsiElement
        implements CPPLegacyAttributeSpecifier {

    public CPPLegacyAttributeSpecifierMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Takes the first IDENT token and strips one leading and one trailing double underscore, so
     * `__packed__` and `packed` both give `packed`, and `__x` gives `x`.
     */
    @Nullable
    @Override
    public String getSimpleAttributeName() {
        final CPPAttributeArgumentText text = PsiTreeUtil.findChildOfType(getAttributeArgumentClause(),
                CPPAttributeArgumentText.class);
        if (text == null) {
            return null;
        }

        final ASTNode ident = text.getNode().findChildByType(CPPElementTypes.IDENT);
        if (ident == null) {
            return null;
        }

        String name = ident.getText();

        if (name.startsWith("__")) {
            name = name.substring(2);
        }

        if (name.endsWith("__")) {
            name = name.substring(0, name.length() - 2);
        }

        return name;
    }

    /**
     * Removes one outer parenthesis at each end, then returns the text between the first `(` and
     * the final `)`. Example: `(aligned(8))` becomes `aligned(8)` and then `8`. For `(packed)` the
     * inner text `packed` has no `(`, so null is returned.
     */
    @Nullable
    @Override
    public String getContents() {
        final CPPAttributeArgumentText text = PsiTreeUtil.findChildOfType(getAttributeArgumentClause(),
                CPPAttributeArgumentText.class);
        if (text == null) {
            return null;
        }

        String content = text.getText();
        content = StringUtil.trimStart(content, "(");
        content = StringUtil.trimEnd(content, ")");
        if (content.indexOf('(') != -1 && content.endsWith(")")) {
            return content.substring(content.indexOf('(') + 1, content.length() - 1);
        }

        return null;
    }
}
