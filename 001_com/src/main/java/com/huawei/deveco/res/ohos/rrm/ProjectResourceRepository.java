/*
 * Combines a module's own local resources with those of the modules it depends on into one
 * multi-repository. computeRepositories picks the children. An AppScope module gets only its own
 * repository. Any other module gets its own first, then those of its HAR dependencies, plus the
 * AppScope module's when the module is not a HAR and the project has one. create builds from that
 * list, and updateRoots recomputes it and swaps the children in after clearing the cache.
 */
package com.huawei.deveco.res.ohos.rrm;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.res.common.ModuleType;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 工程资源仓库
 */
public final class ProjectResourceRepository extends MultiResourceRepository {

    /**
     * 构造函数
     *
     * @param module         module
     * @param localResources Local resource repository
     */
    private ProjectResourceRepository(@NotNull ModuleModel module, @NotNull List<LocalResourceRepository> localResources) {
        super();
        // Only local repositories are supplied; the other two child lists are left empty.
        setChildren(localResources, ImmutableList.of(), ImmutableList.of());
    }

    /**
     * 新建对象
     *
     * @param module module
     * @return ProjectResourceRepository
     */
    @NotNull
    public static ProjectResourceRepository create(@NotNull ModuleModel module) {
        List<LocalResourceRepository> resources = computeRepositories(module);
        return new ProjectResourceRepository(module, resources);
    }

    /**
     * 判断是否是AppScope工程，计算所有module依赖的LocalResourceRepository
     *
     * @param module module
     * @return list
     */
    @NotNull
    private static List<LocalResourceRepository> computeRepositories(@NotNull ModuleModel module) {
        LocalResourceRepository main = ResourceRepositoryManager.getModuleResources(module);
        // The name is compared exactly, so only a module named "AppScope" takes this shortcut.
        if (StringUtil.equals(module.getModuleName(), "AppScope")) {
            return Collections.singletonList(main);
        }
        List<OhosModuleModel> dependencyModules = ModuleUtils.getAllDependenciesModuleModel(module);
        // 从全部依赖模块中只保留HAR类型的模块
        Set<OhosModuleModel> harDependencyModules = dependencyModules.stream().filter(moduleModel -> StringUtils.equals(moduleModel.getModuleType(), ModuleType.HAR.getType())).collect(Collectors.toSet());
        // HAR modules never get the AppScope resources added, only non-HAR modules in a project
        // that has an AppScope.
        if (!StringUtil.equals(module.getModuleType(), ModuleType.HAR.getType()) && ProjectUtils.isAppScopeExist(module.getProjectModel())) {
            harDependencyModules.add(ModuleUtils.getAppScopeModel(module.getProjectModel()));
        }
        if (harDependencyModules.isEmpty()) {
            return Collections.singletonList(main);
        }
        // The module's own repository stays first; the dependency repositories follow in the Set's
        // iteration order.
        List<LocalResourceRepository> resources = Lists.newArrayList(main);
        // Null models are dropped before the lookup, so a null never reaches getModuleResources.
        harDependencyModules.stream().filter(Objects::nonNull).map(ResourceRepositoryManager::getModuleResources).forEach(resources::add);
        return resources;
    }

    /**
     * 更新拿取resource的仓库
     *
     * @param module module
     */
    void updateRoots(ModuleModel module) {
        List<LocalResourceRepository> repositories = computeRepositories(module);
        // The cache is cleared before the children are replaced, so later reads are answered from
        // the new list.
        invalidateCache();
        setChildren(repositories, ImmutableList.of(), ImmutableList.of());
    }
}
