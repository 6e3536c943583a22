/*
 * Provides the shared flow for completing page paths in a build profile. addCompletions checks
 * three guards in order: pages completion must be allowed here, the caret must be in a quoted
 * lookup, and the element must belong to a module model. Only when all three pass does it ask the
 * subclass's getPagesList for paths, and it adds each path with a folder icon. Subclasses only
 * decide which pages to return.
 */
package com.huawei.deveco.res.ohos.json.profile;

import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.res.ohos.utils.ProfileUtils;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.icons.AllIcons;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * BuildProfilePagesProvider
 * Base provider of auto completion for page paths in the build profile.
 *
 */
public abstract class BuildProfilePagesProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters completionParameters,
        @NotNull ProcessingContext processingContext,
        @NotNull CompletionResultSet completionResultSet) {
        PsiElement currentElement = completionParameters.getPosition();
        // Each guard that fails returns at once, leaving the result set empty.
        if (!ProfileUtils.allowPagesCompletion(completionParameters)) {
            return;
        }

        if (!ProfileUtils.hasLookupQuoteStr(completionParameters)) {
            return;
        }

        OhosModuleModel ohosModuleModel = ProfileUtils.getOhosModuleModel(currentElement);
        if (ohosModuleModel == null) {
            return;
        }

        List<String> pagesList = getPagesList(ohosModuleModel, currentElement);
        // Each path serves as both the lookup string and its display text.
        pagesList.forEach(path -> ProfileUtils.addElement(path, completionResultSet, path, AllIcons.Nodes.Folder));
    }

    /**
     * Called only after the module model has been found. The list is iterated without a null
     * check, so implementations must return an empty list rather than null.
     */
    protected abstract List<String> getPagesList(@NotNull OhosModuleModel ohosModuleModel,
        @NotNull PsiElement psiElement);
}
