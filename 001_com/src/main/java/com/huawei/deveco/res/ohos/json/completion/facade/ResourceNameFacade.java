/*
 * Turns one type of a module's app resources into "$type:name" completion strings, leaving out one
 * name taken from the caller's context so an item is not offered for itself. A null excludeName
 * filters nothing, because equals(null) is false for every key.
 */
package com.huawei.deveco.res.ohos.json.completion.facade;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.rrm.ResourceRepositoryManager;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResourceNameFacade {
    /**
     * 传入的参数excludeName是需要在上下文获取的，目的是过滤掉同名的item，使补全列表中没有同名的资源。
     *
     * @param resType     ResourceType
     * @param module      ModuleModel
     * @param excludeName 需要过滤掉的名称
     * @return List<String>
     */
    public static List<String> getAllResourceNames(@NotNull ResourceType resType, @NotNull ModuleModel module, @Nullable String excludeName) {
        return ResourceRepositoryManager.getAppResources(module).getResources(resType).keySet().stream()
            .filter(resName -> !resName.equals(excludeName))
            .map(resName -> getCompletionItemName(resName, resType, false))
            .collect(Collectors.toList());
    }

    /**
     * Drops the first displayName length plus one characters of the key, e.g. a display name of 6
     * characters removes 7, and prefixes "$" and the type name; the "$ohos:" form is never reached
     * here because the only caller passes false.
     */
    @NotNull
    private static String getCompletionItemName(String resName, ResourceType resType, boolean isSystemResource) {
        String prefix = isSystemResource ? "$ohos:"
            : "$";
        return prefix + resType.getName()
            + ":"
            + StringUtils.substring(resName, resType.getDisplayName().length() + 1);
    }
}
