/*
 * Reads module facts from the project model returned by ModuleUtil.getModuleModel: the type, the
 * package, and the entry modules named by a feature module. It also collects HAR dependencies from
 * the module root manager, both direct ones and, through a depth-first walk, indirect ones. This
 * class and HarmonyModuleTypeUtil call each other. Type checks fall back to getModuleType, and the
 * HAR filter uses isHarModule.
 */
package com.huawei.deveco.res.utils;

import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.utils.ModuleUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.HarmonyModuleType;
import com.huawei.deveco.res.json.ConfigJsonUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.util.ArrayUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HosModuleUtil {
    private HosModuleUtil() {
    }

    /**
     * 获取模块的类型
     *
     * @param module 被查询的模块
     * @return hap类型, 或者null
     */
    @Nullable
    public static HarmonyModuleType getModuleType(@NotNull Module module) {
        // A missing model gives null, as does a type string that maps to nothing.
        return ModuleUtil.getModuleModel(module)
                         .map(ModuleModel::getModuleType)
                         .map(HarmonyModuleType::fromModuleTypeStr)
                         .orElse(null);
    }

    /**
     * 获取模块的包名
     *
     * @param module 被查询的模块
     * @return 包名
     */
    @Nullable
    public static String getPackageName(@NotNull Module module) {
        // Only models of the HosModuleModel subtype carry a package. Any other model gives null.
        return ModuleUtil.getModuleModel(module)
                         .filter(moduleModel -> moduleModel instanceof HosModuleModel)
                         .map(moduleModel -> (HosModuleModel) moduleModel)
                         .map(HosModuleModel::getModulePackage)
                         .orElse(null);

    }

    /**
     * 获取特性模块所属的入口模块
     *
     * @param featureModule 特性模块
     * @return 属于特性模块的入口模块
     */
    @NotNull
    public static List<Module> getEntryModules(@NotNull Module featureModule) {
        // Entry module names are resolved by name within the project. Names with no matching
        // module are dropped, as are modules that ConfigJsonUtil does not class as entry modules.
        // With no suitable model, the result is an empty list.
        return ModuleUtil.getModuleModel(featureModule)
                         .filter(moduleModel -> moduleModel instanceof HosModuleModel)
                         .map(moduleModel -> (HosModuleModel) moduleModel)
                         .map(HosModuleModel::getEntryModules)
                         .orElse(new ArrayList<>())
                         .stream()
                         .map(entryModuleName -> ModuleManager.getInstance(featureModule.getProject())
                                                              .findModuleByName(entryModuleName))
                         .filter(Objects::nonNull)
                         .filter(ConfigJsonUtil::isEntryModule)
                         .collect(Collectors.toList());
    }

    /**
     * 获取模块直接和间接依赖的har模块
     *
     * @param module 查询模块
     * @return 依赖模块集合
     */
    public static Set<Module> getModuleList(@NotNull Module module) {
        // The direct HAR list here is used only to size the set. dfsResolve fetches it again
        // itself. The queried module is never added to the result.
        Module[] modules = getModuleDependencyHar(module);
        Set<Module> dfsDependencyModules = new HashSet<>(modules.length);
        dfsResolve(module, dfsDependencyModules);
        return dfsDependencyModules;
    }

    /**
     * 根据模块获取所有依赖项模块
     *
     * @param mod                   需要查询的模块
     * @param dfsDependencyModules  模块的依赖列表
     */
    private static void dfsResolve(Module mod, Set<Module> dfsDependencyModules) {
        // Only HAR dependencies are followed. A HAR that can be reached only through a non-HAR
        // module is therefore not collected.
        Module[] moduleDependency = HosModuleUtil.getModuleDependencyHar(mod);
        if (ArrayUtil.isEmpty(moduleDependency)) {
            return;
        }
        for (Module module : moduleDependency) {
            // The visited set prevents revisits and loops on cyclic dependencies, and a
            // self-dependency is skipped. For A→B, B→C, C→B, B and C are added, and the walk stops
            // when C points back to B. The result is {B, C}.
            if (!dfsDependencyModules.contains(module) && !Objects.equals(mod, module)) {
                dfsDependencyModules.add(module);
                dfsResolve(module, dfsDependencyModules);
            }
        }
    }

    /**
     * 获取模块依赖的har包模块
     *
     * @param module 被查询的模块
     * @return 依赖项
     */
    @NotNull
    public static Module[] getModuleDependencyHar(@NotNull Module module) {
        ModuleRootManager moduleRootManager = ModuleRootManager.getInstance(module);
        Module[] moduleDependencies = moduleRootManager.getModuleDependencies();
        List<Module> moduleList = new ArrayList<>();
        for (Module mod : moduleDependencies) {
            // Each direct module dependency is kept only if it is a HAR. Repeats are dropped while
            // the original order is kept.
            if (HarmonyModuleTypeUtil.isHarModule(mod) && !moduleList.contains(mod)) {
                moduleList.add(mod);
            }
        }
        return moduleList.toArray(new Module[0]);
    }
}
