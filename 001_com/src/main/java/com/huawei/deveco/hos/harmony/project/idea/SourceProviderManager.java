/*
 * Builds a ModuleSourcesProviderService for an IDE module from its HarmonyModuleModel. getInstance
 * looks up the model; if there is none, it logs an error and returns null. Otherwise each
 * SourceSetsProvider in the model is converted once into a NamedIdeaSourceSetsProvider and cached.
 * The model's selected, test, unit-test, all and current-variant lists are then mapped through
 * that cache into lists under string keys, which the service constructor reads back.
 */
package com.huawei.deveco.hos.harmony.project.idea;

import com.huawei.deveco.hos.harmony.project.idea.util.SourceProviderUtil;
import com.huawei.deveco.hos.harmony.project.model.HarmonyModuleModel;
import com.huawei.ohos.zbuild.model.SourceSetsProvider;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * SourceProvider 管理类
 *
 */
public class SourceProviderManager {

    @NotNull
    private static final Logger LOG = Logger.getInstance(SourceProviderManager.class);

    /**
     * By method of module, generate module corresponding ModuleSourcesProviderService
     *
     * @param module 模块
     * @return different kinds of source code
     */
    @Nullable
    public static ModuleSourcesProviderService getInstance(Module module) {
        // When the model is null, the call ends with a logged error and a null result, so every
        // caller must null-check.
        HarmonyModuleModel harmonyModuleModel = HarmonyModuleModel.get(module);
        if (harmonyModuleModel == null) {
            LOG.error("The module is not a hap module,Please check and confirm the sync is success!");
            return null;
        }
        return createSourceProviderServiceByModuleModel(harmonyModuleModel);
    }

    /**
     * Create ModuleSourcesProviderService according to the module model
     *
     * @param harmonyModuleModel Hap module model
     * @return ModuleSourcesProviderService
     */
    private static ModuleSourcesProviderService createSourceProviderServiceByModuleModel(
            HarmonyModuleModel harmonyModuleModel) {
        // LinkedHashMap keeps the order of getAllSourceSetsProvider. Each provider is converted
        // exactly once, and every later list shares those same instances. A provider in another
        // list that is not in this map becomes a null element in its result list.
        Map<SourceSetsProvider, NamedIdeaSourceSetsProvider> allProvidersMap = new LinkedHashMap<>();

        // 遍历所有模型的sourceProvider集合
        harmonyModuleModel.getAllSourceSetsProvider().forEach(sourceSetsProvider -> {
            // 存储模型的sourceProviders和转换的NamedIdeaSourceSetsProvider
            allProvidersMap.put(sourceSetsProvider,
                    SourceProviderUtil.createNamedIdeaSourceProviderByModelProvider(sourceSetsProvider));
        });
        // 把sourceSetsProviders转换为ideaSourceSet
        Function<List<SourceSetsProvider>, List<NamedIdeaSourceSetsProvider>> function = sourceSetsProviders ->
                sourceSetsProviders.stream().map(allProvidersMap::get)
                        .collect(Collectors.toList());
        // These keys must exactly match the strings that the ModuleSourcesProviderService
        // constructor reads. A key that differs leaves the matching service field null.
        Map<String, List<NamedIdeaSourceSetsProvider>> providers = new HashMap<>();
        // 选择的源代码
        providers.put("currentSourceProviders",
                function.apply(harmonyModuleModel.getSelectedSourceProviders()));
        // 选择的测试代码
        providers.put("currentOhosTestProviders",
                function.apply(harmonyModuleModel.getSelectedOhosTestSourceProviders()));
        // 选择的UT代码
        providers.put("currentUnitTestProviders",
                function.apply(harmonyModuleModel.getSelectedUnitTestSourceProviders()));
        // 所有源代码
        providers.put("allSourceProviders", function.apply(harmonyModuleModel.getAllSourceSetsProvider()));
        // 当前变体及所有单一非活动的源代码
        providers.put("currentVariantAndAllSingleInactiveSourcesProviders", function.apply(
                harmonyModuleModel.getCurrentVariantAndAllSingleInactiveSourcesProviders()));
        // The main provider is the one the model returns for variant type "_main_", resolved
        // through the same cache. If that provider is not a key in the map, the service's main
        // provider is null.
        return new ModuleSourcesProviderService(allProvidersMap.get(harmonyModuleModel
                .getDefaultSourceSetsProviderByVariantType("_main_")),
                providers);
    }
}
