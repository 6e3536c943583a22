/*
 * Builds resource reference strings for completion. The module's app resources of the requested
 * type come first, then the platform's system resources. getCompletionItemName turns each stored
 * name into "$type:name" or "$ohos:type:name" by cutting a leading display-name part off the
 * stored key.
 */
package com.huawei.deveco.res.json.completion.facade;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.rrm.SystemResourceRepository;
import com.intellij.openapi.module.Module;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ResourceNameFacade {

    public static List<String> getAllResourceNames(@NotNull ResourceType resType,
                                                   @NotNull Module module,
                                                   @Nullable String excludeName) {
        List<String> moduleResourceNames = getModuleResourceNames(resType, module, excludeName);

        List<String> systemResourceNames = getSystemResourceNames(resType, module);

        // The copy into a LinkedList makes the result mutable. Module names come first and system
        // names follow, with no duplicate removal.
        List<String> results = new LinkedList<>(moduleResourceNames);
        results.addAll(systemResourceNames);
        return results;
    }

    /**
     * A null excludeName excludes nothing, since equals(null) is false. The filter compares the
     * repository's stored keys, before they are reformatted.
     */
    private static List<String> getModuleResourceNames(@NotNull ResourceType resType,
                                                       @NotNull Module module,
                                                       @Nullable String excludeName) {
        // excludeName is left out of the results
        return ResourceRepositoryManager.getAppResources(module)
                .getResources(resType).keySet().stream().filter(resName -> !resName.equals(excludeName))
                .map(resName -> getCompletionItemName(resName, resType, false)).collect(Collectors.toList());
    }

    private static List<String> getSystemResourceNames(@NotNull ResourceType resType,
                                                       @NotNull Module module) {
        return SystemResourceRepository.getInstance(module.getProject())
                .getResourceNames(resType, module).stream()
                .map(resName -> getCompletionItemName(resName, resType, true))
                .collect(Collectors.toList());
    }

    @NotNull
    private static String getCompletionItemName(String resName, ResourceType resType, boolean isSystemResource) {
        String prefix = isSystemResource ? "$ohos:" : "$";
        String typeName = resType.getName();
        String displayName = resType.getDisplayName();
        return prefix
                + typeName + ":"
                + StringUtils.substring(resName, displayName.length() + 1);
    }
}
