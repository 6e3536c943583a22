/*
 * Decides whether the "Dialog" template context applies: only in ets files, never in form files,
 * and only where the element is not a UI demo spot, lies inside a function or method, and can take
 * statement templates.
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
 * Implementation of Dialog
 */
public class ArkTSDialogContext extends ArkTSContextType {
    /**
     * Default constructor
     */
    protected ArkTSDialogContext() {
        super("Dialog");
    }

    @Override
    public boolean isInContext(@NotNull TemplateActionContext templateActionContext) {
        PsiFile file = templateActionContext.getFile().getOriginalFile();
        if (!AcePsiFileUtil.isEtsFile(file)) {
            return false;
        }

        PsiElement psiElement = TemplateContextUtils.getContextElement(templateActionContext);
        if (psiElement == null) {
            // Without a context element there is no dialog context.
            return false;
        }
        // The conditions short-circuit left to right, so Dialog is withheld wherever
        // canBeArkTSUiDemo holds, whatever the other checks would say.
        return !TemplateContextUtils.canBeArkTSUiDemo(psiElement)
                && !ArkTSFormUtil.isArkTSFormFile(file)
                && TemplateContextUtils.isInFunctionOrMethod(psiElement)
                && TemplateContextUtils.canBeStatementTemplates(psiElement);
    }
}
