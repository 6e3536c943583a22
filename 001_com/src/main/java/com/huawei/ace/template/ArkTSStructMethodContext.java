/*
 * Decides whether the "Struct method" template context applies: in ets files, unless in a form
 * file the element text is a prefix of pageTransition, and only where TemplateContextUtils treats
 * the element as a field position in a struct.
 */
package com.huawei.ace.template;

import com.huawei.ace.language.AcePsiFileUtil;
import com.huawei.ace.language.template.ArkTSContextType;
import com.huawei.ace.language.template.TemplateContextUtils;
import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * Implementation of creating a context for arkts struct method
 */
public class ArkTSStructMethodContext extends ArkTSContextType {
    /**
     * Default constructor
     */
    protected ArkTSStructMethodContext() {
        super("Struct method");
    }

    @Override
    public boolean isInContext(@NotNull TemplateActionContext actionContext) {
        PsiFile file = actionContext.getFile().getOriginalFile();
        if (!AcePsiFileUtil.isEtsFile(file)) {
            return false;
        }

        PsiElement psiElement = TemplateContextUtils.getContextElement(actionContext);
        // For example, typing "page" in a form file matches pageTransition by prefix and hides
        // these templates; outside form files nothing is filtered.
        if (ArkTSFormUtil.isInvalidStructMethodInArkTSForm(file, psiElement)) {
            return false;
        }
        return TemplateContextUtils.isFieldInStruct(TemplateContextUtils.getContextElement(actionContext));
    }
}
