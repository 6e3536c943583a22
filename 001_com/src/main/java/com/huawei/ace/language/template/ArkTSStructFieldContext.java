/*
 * Accepts the Struct field live-template context in ets files where
 * TemplateContextUtils.isFieldInStruct approves the element at the caret.
 */
package com.huawei.ace.language.template;

import com.huawei.ace.language.AcePsiFileUtil;
import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class ArkTSStructFieldContext extends ArkTSContextType {
    protected ArkTSStructFieldContext() {
        super("Struct field");
    }

    @Override
    public boolean isInContext(@NotNull TemplateActionContext templateActionContext) {
        PsiFile file = templateActionContext.getFile().getOriginalFile();
        if (!AcePsiFileUtil.isEtsFile(file)) {
            return false;
        }
        // The element comes from getContextElement; unlike the Function and Struct contexts, the
        // deciding test is isFieldInStruct, not isLetterJustUnderFile.
        PsiElement element = TemplateContextUtils.getContextElement(templateActionContext);
        return TemplateContextUtils.isFieldInStruct(element);
    }
}
