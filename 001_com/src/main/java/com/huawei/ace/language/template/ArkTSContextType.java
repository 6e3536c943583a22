package com.huawei.ace.language.template;

import com.huawei.ace.language.AcePsiFileUtil;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.openapi.diagnostic.Logger;

import org.jetbrains.annotations.NotNull;

/**
 * TemplateContextType is used to create an env and call {@link #isInContext} to check whether can use live template,
 * it equals to {@link TemplateContextType#isInContext}, here we check if template can be used by own logic,
 * here abstract class is used to add default implement of {@link TemplateContextType#isInContext}
 * and make their implementation less verbose and more direct.
 */
public abstract class ArkTSContextType extends TemplateContextType {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(ArkTSContextType.class));

    /**
     * Implementations of {@link ArkTSContextType} needs to override
     *
     * @param presentableName name of context for settings UI
     */
    protected ArkTSContextType(@NotNull String presentableName) {
        super(presentableName);
    }

    /**
     * @param templateActionContext Can be obtained by using {@link TemplateContextUtils#getContextElement}
     *                              in context-specific implementation.
     * @return should we use this template? it equals to TemplateContextType#isInContext
     */
    @Override
    public boolean isInContext(@NotNull TemplateActionContext templateActionContext) {
        // Only the file type decides here, so every position in an ets file matches. The original
        // file is checked because completion may run on a copy of the file, and the check must see
        // the file being edited.
        return AcePsiFileUtil.isEtsFile(templateActionContext.getFile().getOriginalFile());
    }
}
