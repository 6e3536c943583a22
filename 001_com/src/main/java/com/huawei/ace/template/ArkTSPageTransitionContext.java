/*
 * Offers the pageTransition template context only inside a struct method named exactly
 * pageTransition, in an ets file that is not a form file. The checks run in order: file type, the
 * inherited ArkTSContextType test, form exclusion, then a walk up from the context element to its
 * nearest enclosing method definition.
 */
package com.huawei.ace.template;

import com.huawei.ace.language.AcePsiFileUtil;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.template.ArkTSContextType;
import com.huawei.ace.language.template.TemplateContextUtils;
import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Implementation of pageTransition
 */
public class ArkTSPageTransitionContext extends ArkTSContextType {
    private static final String PAGE_TRANSITION = "pageTransition";

    /**
     * Default constructor
     */
    protected ArkTSPageTransitionContext() {
        super(PAGE_TRANSITION);
    }

    @Override
    public boolean isInContext(@NotNull TemplateActionContext templateActionContext) {
        PsiFile file = templateActionContext.getFile().getOriginalFile();
        if (!AcePsiFileUtil.isEtsFile(file)) {
            return false;
        }

        // Unlike the component, dialog and struct method contexts, this one also requires the
        // inherited check to pass.
        if (!super.isInContext(templateActionContext)) {
            return false;
        }

        // Form files reject this context outright, in line with pageTransition being listed in
        // METHODS_CAN_NOT_BE_IN_FORM.
        if (ArkTSFormUtil.isArkTSFormFile(file)) {
            return false;
        }

        PsiElement psiElement = TemplateContextUtils.getContextElement(templateActionContext);
        return isInPageTransitionFunction(psiElement);
    }

    private boolean isInPageTransitionFunction(PsiElement psiElement) {
        // Only the nearest enclosing JavaScriptMethodDefinition counts, so a caret in a nested
        // method with another name fails even inside pageTransition. Matching is exact and
        // case-sensitive, and a null element or no enclosing method gives false.
        return Optional.ofNullable(psiElement)
                .map(element -> PsiTreeUtil.getParentOfType(
                        element, JavaScriptMethodDefinition.class))
                .filter(TemplateContextUtils::isMethodOfStruct)
                .map(PsiNamedElement::getName)
                .filter(str -> StringUtil.equals(str, PAGE_TRANSITION))
                .isPresent();
    }
}
