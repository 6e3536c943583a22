/*
 * Offers resource-reference completions in JSON files. For a fixed set of value resource types, it
 * reads the app resources of the file's module and suggests each resource as a "$type:name"
 * string. addCompletions resolves the module and repository once, then runs
 * addResourceReferenceValues for each type, which asks getThemeValueOfModule for that type's
 * names. getCompletionItemName turns each name into a lookup element, and all elements are
 * gathered in one set that is handed to the result at the end.
 */
package com.huawei.deveco.res.ohos.json.completion;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.rrm.LocalResourceRepository;
import com.huawei.deveco.res.ohos.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.utils.FileExtensions;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

class ThemeValueResourceItemProvider extends CompletionProvider<CompletionParameters> {
    /**
     * Only these resource types are offered; a type outside this set never appears, even if the
     * module defines resources of it.
     */
    private static final Set<ResourceType> VALUE_RESOURCE_TYPES = EnumSet.of(
            ResourceType.BOOLEAN,
            ResourceType.COLOR,
            ResourceType.FLOAT,
            ResourceType.INTARRAY,
            ResourceType.INTEGER,
            ResourceType.PATTERN,
            ResourceType.PLURALS,
            ResourceType.STRARRAY,
            ResourceType.STRING,
            ResourceType.MEDIA
    );

    @Override
    protected void addCompletions(@NotNull final CompletionParameters completionParameters,
                                  @NotNull final ProcessingContext processingContext,
                                  @NotNull final CompletionResultSet completionResultSet) {
        final PsiFile psiFile = completionParameters.getOriginalFile();
        // Files under node or oh modules get no suggestions at all.
        if (FileExtensions.isInNodeOrOhModules(psiFile)) {
            return;
        }
        final ModuleModel module = ModuleUtils.findModuleModelByPsiElement(psiFile);
        // Without a module there is no resource repository to read, so nothing is suggested.
        if (module == null) {
            return;
        }
        final LocalResourceRepository localResourceRepository = ResourceRepositoryManager.getAppResources(module);
        final Set<LookupElement> resultSet = new HashSet<>();
        VALUE_RESOURCE_TYPES.forEach(resourceType -> addResourceReferenceValues(
                module, localResourceRepository, resourceType, resultSet));
        completionResultSet.addAllElements(resultSet);
    }

    private void addResourceReferenceValues(final ModuleModel module,
            final LocalResourceRepository localResourceRepository,
            final ResourceType resourceType,
            final Set<LookupElement> result) {
        // A null repository, or one with no entries of this type, contributes nothing; otherwise
        // the names are read through a fresh getAppResources call for the module.
        if (localResourceRepository == null || !localResourceRepository.hasResources(resourceType)) {
            return;
        }
        result.addAll(getThemeValueOfModule(module, resourceType));
    }

    private Collection<LookupElement> getThemeValueOfModule(final ModuleModel module, final ResourceType resourceType) {
        return ResourceRepositoryManager.getAppResources(module)
                .getResources(resourceType)
                .keySet()
                .stream()
                .map(resName -> getCompletionItemName(resName, resourceType))
                .collect(Collectors.toSet());
    }

    @NotNull
    private LookupElement getCompletionItemName(final String resName, final ResourceType resType) {
        String typeName = resType.getName();
        String displayName = resType.getDisplayName();
        // Drop the display-name prefix and its separator from the resource name
        String info = '$' + typeName + ':' + StringUtils.substring(resName, displayName.length() + 1);
        return LookupElementBuilder.create(info);
    }
}
