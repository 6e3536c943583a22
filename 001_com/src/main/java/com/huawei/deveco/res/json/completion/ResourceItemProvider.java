/*
 * Supplies completion items for resource references typed inside JSON string values. The
 * triggering pattern must have stored a ResourceType in the processing context. From that type,
 * names are gathered from the module's app resources and from the system resource repository,
 * turned into "$type:name" and "$ohos:type:name" forms, and added to the result. When the edited
 * file lives in an element resource folder, the resource defined by the enclosing object is left
 * out, so it is not offered as a reference to itself.
 */
package com.huawei.deveco.res.json.completion;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.rrm.SystemResourceRepository;
import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.json.psi.JsonObject;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Resource item provider for json code completion of "$type:name" references
 */
public class ResourceItemProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters completionParameters,
                                  @NotNull ProcessingContext processingContext,
                                  @NotNull CompletionResultSet completionResultSet) {
        PsiElement psiElement = completionParameters.getPosition();
        // Quotes are removed so the check sees the typed text; completion is offered only once the
        // value starts with "$".
        String positionText = psiElement.getText().replace("\"", "");

        if (!positionText.startsWith("$")) {
            return;
        }
        if (FileExtensions.isInNodeModules(psiElement)) {
            return;
        }

        // ResourceTypePattern.accepts stores this when the matched pattern uses it. Without it the
        // kind of resource to list is unknown, so nothing is added.
        ResourceType resType = processingContext.get(ResourceTypePattern.RESOURCE_TYPE_KEY);
        if (resType == null) {
            return;
        }

        PsiFile editingFile = completionParameters.getOriginalFile();
        boolean isElementJsonFile = HosResourceUtil.isInResourceSubdirectory(
                editingFile, ResourceFolderType.ELEMENT);
        // Stays empty unless the file is in an element folder and the enclosing object has a
        // non-empty name. It is then built as display name, underscore, name, and compared against
        // repository keys in getCompletionNamesForModule.
        String displayName = "";
        if (isElementJsonFile) {
            PsiElement positionElement = completionParameters.getPosition();
            JsonObject parent = HosResourceUtil.getJsonFirstObject(positionElement);
            if (parent != null) {
                String nameValue = HosResourceUtil.getJsonPropertyValue(parent, "name");
                if (StringUtil.isNotEmpty(nameValue)) {
                    displayName = String.format(Locale.ENGLISH, "%s_%s", resType.getDisplayName(),
                            nameValue);
                }
            }
        }

        // Module names are added before system names, in the order each source returns them.
        Stream.of(
                        getCompletionNamesForModule(resType, editingFile, displayName),
                        getCompletionNamesForSystem(resType, editingFile)
                ).flatMap(Collection::stream)
                .forEach(itemName -> {
                    completionResultSet.addElement(LookupElementBuilder.create(itemName));
                });
    }

    private Collection<String> getCompletionNamesForModule(
            ResourceType resType, PsiFile editingFile, String selfName) {
        Module module = ModuleUtil.findModuleForFile(editingFile);
        if (module == null) {
            return Collections.emptyList();
        }

        // Keys equal to selfName are skipped, which excludes the resource currently being defined.
        return ResourceRepositoryManager.getAppResources(module).getResources(resType)
                .keySet().stream()
                .filter(resName -> !resName.equals(selfName))
                .map(resName -> getCompletionItemName(resName, resType, false))
                .collect(Collectors.toList());
    }

    /**
     * Returns no items when the file belongs to no module, because system names are fetched per
     * module.
     */
    private Collection<String> getCompletionNamesForSystem(ResourceType resType, PsiFile editingFile) {
        Project project = editingFile.getProject();
        Module module = ModuleUtil.findModuleForFile(editingFile);
        if (module == null) {
            return Collections.emptyList();
        }

        return SystemResourceRepository.getInstance(project).getResourceNames(resType, module).stream()
                .map(resName -> getCompletionItemName(resName, resType, true))
                .collect(Collectors.toList());
    }

    /**
     * Cuts the display name and one separator character off the key, then prefixes "$" or "$ohos:"
     * plus the type name and a colon. With a display name "string" (6 characters) and key
     * "string_title", the name starts at index 7, giving "title"; if getName also gave "string",
     * the item would be "$string:title". StringUtils.substring returns an empty string when the
     * key is shorter than the cut.
     */
    @NotNull
    private String getCompletionItemName(String resName, ResourceType resType, boolean isSystemResource) {
        String prefix = isSystemResource ? "$ohos:" : "$";
        String typeName = resType.getName();
        String displayName = resType.getDisplayName();
        return prefix + typeName + ":" + StringUtils.substring(
                resName, displayName.length() + 1);
    }
}
