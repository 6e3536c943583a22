/*
 * Supplies completion for theme values in a JSON resource file as references of the form
 * $type:name or $ohos:type:name. addCompletions walks every type in VALUE_RESOURCE_TYPES and calls
 * addResourceReferenceValues for each. That method takes the module's resources when the module
 * has any of that type and falls back to system resources otherwise. All resulting lookup elements
 * go into one shared set that is handed to the result set at the end.
 */
package com.huawei.deveco.res.json.completion;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.rrm.LocalResourceRepository;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.rrm.SystemResourceRepository;
import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * ThemeValueResourceItemProvider
 */
class ThemeValueResourceItemProvider extends CompletionProvider<CompletionParameters> {
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(ThemeValueResourceItemProvider.class));

    /**
     * Types whose resource names are offered as theme values; EnumSet iterates them in the
     * declaration order of ResourceType.
     */
    private static final Set<ResourceType> VALUE_RESOURCE_TYPES = EnumSet.of(ResourceType.BOOLEAN, ResourceType.COLOR,
            ResourceType.FLOAT, ResourceType.INTARRAY, ResourceType.INTEGER, ResourceType.PATTERN, ResourceType.PLURALS,
            ResourceType.STRARRAY, ResourceType.STRING, ResourceType.GRAPHIC, ResourceType.ANIMATION,
            ResourceType.MEDIA, ResourceType.LAYOUT);

    @Override
    protected void addCompletions(@NotNull CompletionParameters completionParameters,
                                  @NotNull ProcessingContext processingContext,
                                  @NotNull CompletionResultSet completionResultSet) {
        PsiFile psiFile = completionParameters.getOriginalFile();
        Module module = ModuleUtilCore.findModuleForFile(psiFile);
        // Nothing is offered when the file has no module or lies under node_modules.
        if (module == null || FileExtensions.isInNodeModules(psiFile)) {
            return;
        }
        // Both repositories are fetched once here and reused for the presence check of every type.
        LocalResourceRepository localResourceRepository = ResourceRepositoryManager.getAppResources(module);
        SystemResourceRepository systemResourceRepository = SystemResourceRepository.getInstance(module.getProject());

        Set<LookupElement> completes = new HashSet<>();
        for (ResourceType resourceType : VALUE_RESOURCE_TYPES) {
            addResourceReferenceValues(module, localResourceRepository, systemResourceRepository, resourceType,
                    completes);
        }
        completionResultSet.addAllElements(completes);
    }

    /**
     * System names of a type are offered only when the module defines none of that type, so a
     * module with a single string resource hides all system strings. A type present in neither
     * repository only produces a debug log entry.
     */
    private void addResourceReferenceValues(Module module, LocalResourceRepository localResourceRepository,
            SystemResourceRepository systemResourceRepository, ResourceType resourceType,
            Set<LookupElement> completes) {
        if (localResourceRepository.hasResources(resourceType)) {
            completes.addAll(getThemeValueOfModule(module, resourceType));
        } else if (systemResourceRepository.hasResources(module, resourceType)) {
            completes.addAll(getThemeValueOfSystem(module, resourceType));
        } else {
            LOG.debug(String.format(Locale.ROOT, "has not the type resource:%s", resourceType.getName()));
        }
    }

    /**
     * Maps each module key of resType to a $-prefixed reference and collects them into a set.
     */
    private Collection<LookupElement> getThemeValueOfModule(Module module, ResourceType resType) {
        return ResourceRepositoryManager.getAppResources(module)
                .getResources(resType)
                .keySet()
                .stream()
                .map(res -> getCompletionItemName(res, resType, false))
                .collect(Collectors.toSet());
    }

    /**
     * System names of resType visible to the module, mapped with the $ohos: prefix.
     */
    private Collection<LookupElement> getThemeValueOfSystem(Module module, ResourceType resType) {
        return SystemResourceRepository.getInstance(module.getProject()).getResourceNames(resType, module)
                .stream()
                .map(res -> getCompletionItemName(res, resType, true))
                .collect(Collectors.toSet());
    }

    @NotNull
    private LookupElement getCompletionItemName(String res, ResourceType resType, boolean isSystem) {
        String prefix = isSystem ? "$ohos:" : "$";
        String name = resType.getName();
        String resTypePrefix = resType.getDisplayName();
        // Strips the display name and its separator: a key made of the display name, an underscore
        // and app_name becomes app_name. The element then reads $ plus resType.getName() plus
        // :app_name, or starts with $ohos: instead of $ for system entries.
        final String reallyFormatResName = StringUtils.substring(res, resTypePrefix.length() + 1);
        return LookupElementBuilder.create(prefix + name + ":" + reallyFormatResName);
    }
}
