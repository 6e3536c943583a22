/*
 * Accepts the Struct live-template context in ets files at exactly the positions
 * ArkTSFunctionContext accepts, since both end in the same isLetterJustUnderFile test; only the
 * settings name differs.
 */
package com.huawei.ace.language.template;

import com.huawei.ace.language.AcePsiFileUtil;
import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class ArkTSStructContext extends ArkTSContextType {
    protected ArkTSStructContext() {
        super("Struct");
    }

    @Override
    public boolean isInContext(@NotNull TemplateActionContext actionContext) {
        PsiFile file = actionContext.getFile().getOriginalFile();
        // Non-ets files are rejected before any PSI lookup is made.
        if (!AcePsiFileUtil.isEtsFile(file)) {
            return false;
        }
        PsiElement element = TemplateContextUtils.getContextElement(actionContext);
        return TemplateContextUtils.isLetterJustUnderFile(element);
    }
}
