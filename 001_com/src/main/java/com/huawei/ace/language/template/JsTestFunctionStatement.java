/*
 * Decides whether the "Test function" live template may be offered at the caret. It rejects
 * positions with no context element, or where TemplateContextUtils reports a possible ArkTS UI
 * demo. It then walks up from the token just before the caret in the original file. That token
 * must be in a JS, TS or ETS file, and its ancestors must be an identifier name, then a primary
 * expression, then an expression statement.
 */
package com.huawei.ace.language.template;

import com.huawei.ace.language.AcePsiFileUtil;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * The TemplateContextType JsTestFunctionStatement.
 *
 */
public class JsTestFunctionStatement extends TemplateContextType {
    /**
     * The constructor of JsTestFunctionStatement
     */
    public JsTestFunctionStatement() {
        super("Test function");
    }

    @Override
    public boolean isInContext(@NotNull TemplateActionContext templateActionContext) {
        var psiElement = TemplateContextUtils.getContextElement(templateActionContext);
        if (psiElement == null) {
            return false;
        }
        if (TemplateContextUtils.canBeArkTSUiDemo(psiElement)) {
            return false;
        }
        return isStatementContext(templateActionContext);
    }

    private boolean isStatementContext(@NotNull TemplateActionContext context) {
        // Looks in the original file rather than the copy the template context holds. Any failed
        // map or filter empties the Optional, so the method returns false.
        return Optional.of(context.getFile())
                .map(PsiFile::getOriginalFile)
                .map(file -> file.findElementAt(getOffset(context)))
                .filter(AcePsiFileUtil::isInJsTsEtsFile)
                .map(PsiElement::getParent)
                .filter(parent -> parent instanceof JavaScriptIdentifierName)
                .map(PsiElement::getParent)
                .filter(parent -> parent instanceof JavaScriptPrimaryExpression)
                .map(PsiElement::getParent)
                .filter(parent -> parent instanceof JavaScriptExpressionStatement)
                .isPresent();
    }

    private int getOffset(@NotNull TemplateActionContext context) {
        int offset = context.getStartOffset();
        // Steps back one character so the element found is the one ending at the caret. The value
        // is clamped to 0 so that a caret at offset 0 does not give -1.
        return Math.max(offset - 1, 0);
    }
}
