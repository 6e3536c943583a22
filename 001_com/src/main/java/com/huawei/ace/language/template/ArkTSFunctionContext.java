/*
 * Accepts the Function live-template context only in ets files where
 * TemplateContextUtils.isLetterJustUnderFile approves the element at the caret.
 */
package com.huawei.ace.language.template;

import com.huawei.ace.language.AcePsiFileUtil;
import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class ArkTSFunctionContext extends ArkTSContextType {
    protected ArkTSFunctionContext() {
        super("Function");
    }

    @Override
    public boolean isInContext(@NotNull TemplateActionContext templateActionContext) {
        // getOriginalFile returns the real file when evaluation runs on a non-physical copy, so
        // the ets check sees its true type.
        PsiFile file = templateActionContext.getFile().getOriginalFile();
        if (!AcePsiFileUtil.isEtsFile(file)) {
            return false;
        }
        PsiElement element = TemplateContextUtils.getContextElement(templateActionContext);
        return TemplateContextUtils.isLetterJustUnderFile(element);
    }
}
