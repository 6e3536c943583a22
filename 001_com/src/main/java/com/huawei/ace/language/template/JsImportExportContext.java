/*
 * Accepts the Import/Export live-template context in js, ts and ets files when the element at the
 * caret exists, fails canBeArkTSUiDemo and passes isLetterJustUnderFile.
 */
package com.huawei.ace.language.template;

import com.huawei.ace.language.AcePsiFileUtil;
import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class JsImportExportContext extends JsContextType {
    protected JsImportExportContext() {
        super("Import/Export");
    }

    /**
     * This override replaces JsContextType's version, so its language-at-offset and whitespace
     * checks and the element-level isInContext hook do not run here.
     */
    @Override
    public boolean isInContext(@NotNull TemplateActionContext context) {
        final PsiFile file = context.getFile().getOriginalFile();
        if (!AcePsiFileUtil.isJsTsEtsFile(file)) {
            return false;
        }
        final PsiElement element = TemplateContextUtils.getContextElement(context);
        if (element == null || TemplateContextUtils.canBeArkTSUiDemo(element)) {
            return false;
        }
        return TemplateContextUtils.isLetterJustUnderFile(element);
    }
}
