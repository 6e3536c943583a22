/*
 * Stand-in for the host's CompletionContributor: keeps the providers a contributor extends with and runs those whose
 * pattern accepts the element at the caret; forParameters gives the contributors registered for the element's
 * language (extension point com.intellij.completion.contributor), in order.
 */
package com.intellij.codeInsight.completion;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtensionPoint;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPoint;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class CompletionContributor {
    public static final String EP_NAME = "com.intellij.completion.contributor";

    private final List<Object[]> providers = new ArrayList<>();

    public final void extend(CompletionType type, @NotNull ElementPattern<? extends PsiElement> place,
        CompletionProvider<CompletionParameters> provider) {
        providers.add(new Object[] {type, place, provider});
    }

    @SuppressWarnings("unchecked")
    public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
        for (Object[] entry : providers) {
            if (result.isStopped()) {
                return;
            }
            ProcessingContext context = new ProcessingContext();
            if ((entry[0] == null || entry[0] == parameters.getCompletionType())
                && ((ElementPattern<? extends PsiElement>) entry[1]).accepts(parameters.getPosition(), context)) {
                ((CompletionProvider<CompletionParameters>) entry[2]).addCompletionVariants(parameters, context, result);
            }
        }
    }

    /** The contributors registered for the language of the element at the caret (or its base languages), or any. */
    public static @NotNull List<CompletionContributor> forParameters(@NotNull CompletionParameters parameters) {
        List<CompletionContributor> result = new ArrayList<>();
        ExtensionPoint<LanguageExtensionPoint<CompletionContributor>> point =
            ApplicationManager.getApplication().getExtensionArea().getExtensionPointIfRegistered(EP_NAME);
        if (point == null) {
            return result;
        }
        Language language = parameters.getPosition().getLanguage();
        for (LanguageExtensionPoint<CompletionContributor> bean : point.getExtensionList()) {
            Language own = Language.findLanguageByID(bean.language);
            if ("any".equals(bean.language) || own != null && language.isKindOf(own)) {
                result.add(bean.getInstance());
            }
        }
        return result;
    }
}
