/*
 * Supplies completion for a theme's parent value in a JSON resource file, offering the module's
 * own theme names and the system theme names. addCompletions reads the enclosing theme's name and
 * builds its repository key, so that theme is left out of its own candidates. It then merges the
 * module and system lookups into one set and hands that set to the result set.
 */
package com.huawei.deveco.res.json.completion;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.rrm.SystemResourceRepository;
import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.json.psi.JsonObject;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * ThemeParentResourceItemProvider
 *
 */
class ThemeParentResourceItemProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters completionParameters,
                                  @NotNull ProcessingContext processingContext,
                                  @NotNull CompletionResultSet completionResultSet) {
        PsiFile psiFile = completionParameters.getOriginalFile();
        Module module = ModuleUtilCore.findModuleForFile(psiFile);
        // Nothing is offered when the file belongs to no module or lies under node_modules.
        if (module == null || FileExtensions.isInNodeModules(psiFile)) {
            return;
        }
        PsiElement element = completionParameters.getPosition();
        // Stays empty when there is no first object or no non-empty name property, so the filter
        // leaves out only a key equal to the empty string.
        String parentThemeName = "";
        JsonObject jsonObject = HosResourceUtil.getJsonFirstObject(element);
        if (jsonObject != null) {
            String theme = HosResourceUtil.getJsonPropertyValue(jsonObject, "name");
            if (StringUtil.isNotEmpty(theme)) {
                // Rebuilds the repository key of the theme being edited: a theme named base gives
                // the display name, an underscore and base, the same shape getCompletionItemName
                // strips.
                parentThemeName = String.format(Locale.ENGLISH, "%s_%s", ResourceType.THEME.getDisplayName(), theme);
            }
        }

        Set<LookupElement> completes = new HashSet<>();
        completes.addAll(getThemeNameOfModule(module, parentThemeName));
        completes.addAll(getThemeNameOfSystem(module));
        completionResultSet.addAllElements(completes);
    }

    /**
     * Module theme keys other than parentThemeName become bare theme names.
     */
    private Collection<LookupElement> getThemeNameOfModule(Module module, String parentThemeName) {
        return ResourceRepositoryManager.getAppResources(module)
                .getResources(ResourceType.THEME)
                .keySet()
                .stream()
                .filter(res -> !res.equals(parentThemeName))
                .map(res -> getCompletionItemName(res, false))
                .collect(Collectors.toList());
    }

    /**
     * System themes get the ohos:theme: prefix and are never filtered against the current theme.
     */
    private Collection<LookupElement> getThemeNameOfSystem(Module module) {
        return SystemResourceRepository.getInstance(module.getProject()).getResourceNames(ResourceType.THEME, module)
                .stream()
                .map(res -> getCompletionItemName(res, true))
                .collect(Collectors.toList());
    }

    @NotNull
    private LookupElement getCompletionItemName(String res, boolean isSystem) {
        String resTypePrefix = ResourceType.THEME.getDisplayName();
        // Drops the display name plus one separator character, so the key built for base yields
        // base; a key no longer than that prefix gives an empty string.
        final String reallyFormatResName = StringUtils.substring(res, resTypePrefix.length() + 1);
        String targetName = isSystem ? "ohos:theme:" + reallyFormatResName : reallyFormatResName;
        return LookupElementBuilder.create(targetName);
    }
}
