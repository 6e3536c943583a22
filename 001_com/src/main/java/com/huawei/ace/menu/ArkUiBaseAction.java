/*
 * Mixin for menu actions that need to know whether the current file uses one of the five languages
 * in ARK_UI_LANGUAGE, plus a helper that disables and hides an action. Implementing classes get
 * all of this through default methods.
 */
package com.huawei.ace.menu;

import com.huawei.ace.language.CssLanguage;
import com.huawei.ace.language.HmlLanguage;
import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptLanguage;
import com.huawei.ace.language.psi.lang.TypeScriptLanguage;
import com.intellij.lang.Language;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.psi.PsiFile;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

interface ArkUiBaseAction {
    Set<Language> ARK_UI_LANGUAGE = new HashSet<>(Arrays.asList(JavaScriptLanguage.INSTANCE,
        ExtendTypeScriptLanguage.INSTANCE, TypeScriptLanguage.INSTANCE, HmlLanguage.INSTANCE, CssLanguage.INSTANCE));

    default boolean isArkUiLanguage(@NotNull PsiFile psiFile) {
        return ARK_UI_LANGUAGE.contains(psiFile.getLanguage());
    }

    /**
     * A missing PSI file in the event's data context counts as not ArkUI, so callers need no null
     * check of their own.
     */
    default boolean isArkUiLanguage(AnActionEvent event) {
        PsiFile psiFile = CommonDataKeys.PSI_FILE.getData(event.getDataContext());
        return psiFile != null && isArkUiLanguage(psiFile);
    }

    /**
     * Clears both the enabled and the visible flags, so the action is neither shown nor runnable.
     */
    default void setPresentationFalse(@NotNull AnActionEvent event) {
        event.getPresentation().setEnabled(false);
        event.getPresentation().setVisible(false);
    }
}
