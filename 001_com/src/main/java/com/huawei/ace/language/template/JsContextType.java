package com.huawei.ace.language.template;

import com.huawei.ace.language.AcePsiFileUtil;
import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptLanguage;
import com.huawei.ace.language.psi.lang.TypeScriptLanguage;
import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiUtilCore;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for js, ts and ets contexts. Subclasses add element rules by overriding
 * isInContext(PsiElement), which keeps the file, language and whitespace checks below.
 */
public abstract class JsContextType extends TemplateContextType {

    protected JsContextType(@NotNull String presentableName) {
        super(presentableName);
    }

    /**
     * Determines if context of given templateActionContext should be used as template context.
     * Function used to specify the logic when template match the file, it equals to TemplateContextType#isInContext.
     *
     * @param templateActionContext should be used with {@link TemplateContextUtils#getContextElement}
     */
    @Override
    public boolean isInContext(@NotNull TemplateActionContext templateActionContext) {
        PsiFile file = templateActionContext.getFile().getOriginalFile();
        if (!AcePsiFileUtil.isJsTsEtsFile(file)) {
            return false;
        }
        // The file type alone is not enough. The language at the start offset must also be a kind
        // of JavaScript, TypeScript or the extended TypeScript language.
        Language language = PsiUtilCore.getLanguageAtOffset(file, templateActionContext.getStartOffset());
        if (!language.isKindOf(JavaScriptLanguage.INSTANCE)
                && !language.isKindOf(TypeScriptLanguage.INSTANCE)
                && !language.isKindOf(ExtendTypeScriptLanguage.INSTANCE)) {
            return false;
        }
        final PsiElement element = TemplateContextUtils.getContextElement(templateActionContext);
        // A whitespace element never matches, even where a subclass rule would accept it.
        if (element instanceof PsiWhiteSpace) {
            return false;
        }

        // if have element give it to concrete implementation, otherwise the template is not applicable
        return element != null && isInContext(element);
    }

    /**
     * Determines if element should be used as template context.
     * By default it delegates to {@link TemplateContextUtils#canBeStatementTemplates},
     * better override isInContext if you want add more logic
     */
    protected boolean isInContext(@NotNull PsiElement element) {
        // JsFunctionStatement and JsStatement call this only after their own checks.
        return TemplateContextUtils.canBeStatementTemplates(element);
    }
}
