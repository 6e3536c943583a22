/*
 * Decides whether the "Component" template context applies at the caret. It requires a file
 * AcePsiFileUtil accepts as ets, rejects component names barred in form files, and then needs
 * TemplateContextUtils to report either a function or method spot with the Builder decorator, or a
 * struct's build method.
 */
package com.huawei.ace.template;

import com.huawei.ace.language.AcePsiFileUtil;
import com.huawei.ace.language.template.ArkTSContextType;
import com.huawei.ace.language.template.TemplateContextUtils;
import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Implementation of creating a context for arkts component
 */
public class ArkTSComponentContext extends ArkTSContextType {
    private static final Set<String> DECORATORS = Set.of("Builder");

    /**
     * Default constructor
     */
    protected ArkTSComponentContext() {
        super("Component");
    }

    @Override
    public boolean isInContext(@NotNull TemplateActionContext templateActionContext) {
        // Checks run on the original file rather than a completion copy, so the form test sees
        // that file's user data.
        PsiFile file = templateActionContext.getFile().getOriginalFile();
        if (!AcePsiFileUtil.isEtsFile(file)) {
            return false;
        }

        PsiElement psiElement = TemplateContextUtils.getContextElement(templateActionContext);
        // In a form file, text that is a prefix of datepicker, navigator or swiper is rejected;
        // for example "swi" matches "swiper", so no Component templates appear there.
        if (ArkTSFormUtil.isInvalidComponentInArkTSForm(file, psiElement)) {
            return false;
        }

        // DECORATORS is passed for both decorator parameters.
        return TemplateContextUtils.canBeArkTSUiDemoInFunctionOrMethodWithDecorators(
                psiElement, DECORATORS, DECORATORS)
                || TemplateContextUtils.canBeArkTSComponentInBuildMethodOfStruct(psiElement);
    }
}
