/*
 * Defines a live-template context named "C/C++" and decides, from the language ID of the file a
 * template is invoked in, whether C/C++ templates apply there.
 */
package com.huawei.histudio.cpp.livetemplate;

import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.lang.Language;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * C/C++ template context
 *
 */
public class CppTemplateContext extends TemplateContextType {

    /**
     * constructor function
     *
     */
    protected CppTemplateContext() {
        super("C/C++");
    }

    @Override
    public boolean isInContext(@NotNull TemplateActionContext templateActionContext) {
        PsiFile file = templateActionContext.getFile();
        Language language = file.getLanguage();
        String languageId = language.getID();
        // IDs are compared ignoring case, so "cpp" or "Cpp" also match, and any other ID gives
        // false.
        return "C".equalsIgnoreCase(languageId) || "CPP".equalsIgnoreCase(languageId)
                || "CCE".equalsIgnoreCase(languageId);
    }
}
