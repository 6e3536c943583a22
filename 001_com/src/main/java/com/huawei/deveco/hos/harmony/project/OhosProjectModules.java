package com.huawei.deveco.hos.harmony.project;

import com.huawei.deveco.hos.harmony.project.common.JpsHarmonyModuleProperties;
import com.huawei.deveco.hos.harmony.project.gradle.model.IdeVariant;
import com.huawei.deveco.hos.harmony.project.model.HarmonyModuleModel;
import com.huawei.deveco.hos.harmony.project.model.facet.HarmonyFacet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Collects the entry and feature modules of a project with their selected variants.
 *
 */
public class OhosProjectModules {
    private static final String FEATURE_MODULE = "feature";

    private static final String ENTRY_MODULE = "entry";

    private Project myProject;

    private Map<String, Module> myAssembleModules;

    private Map<String, String> variantNameMap;

    /**
     * Creates the module collection for the given project.
     *
     * @param project project
     */
    public OhosProjectModules(@NotNull Project project) {
        myAssembleModules = new HashMap<>();
        variantNameMap = new HashMap<>();
        myProject = project;
    }

    /**
     * Returns the project's service instance.
     *
     * @param project project
     * @return OhosProjectModules
     */
    @NotNull
    public static OhosProjectModules getInstance(@NotNull Project project) {
        return project.getService(OhosProjectModules.class);
    }

    /**
     * Rebuilds the entry and feature modules and their variant names, keyed by Gradle path.
     */
    public void analyzeProjectStructure() {
        final ModuleManager moduleManager = ModuleManager.getInstance(myProject);
        Module[] modules = moduleManager.getModules();
        // Works on a copy of the module list, so the ModuleManager array is left unchanged.
        Queue<Module> assembleModules = new ConcurrentLinkedQueue<>(Arrays.asList(modules));
        // Removal is by equality, which leaves only entry and feature modules in the queue.
        assembleModules.removeAll(Arrays.stream(modules)
            .filter(module -> !isEntryOrFeature(module))
            .collect(Collectors.toList()));
        // Both maps are emptied first, so modules removed since the last call do not remain.
        myAssembleModules.clear();
        variantNameMap.clear();
        assembleModules.forEach(module -> {
            HarmonyModuleModel harmonyModuleModel = HarmonyModuleModel.get(module);
            // Modules without a HarmonyModuleModel are skipped and never appear in either map.
            if (null == harmonyModuleModel) {
                return;
            }
            String gradlePath = harmonyModuleModel.getGradlePath();
            IdeVariant selectedVariant = harmonyModuleModel.getSelectedVariant();
            // Keys are never empty: modules with no Gradle path are skipped.
            if (StringUtils.isEmpty(gradlePath)) {
                return;
            }
            // If two modules share a Gradle path, the one later in getModules order wins in both
            // maps.
            myAssembleModules.put(gradlePath, module);
            variantNameMap.put(gradlePath, selectedVariant.getName());
        });
    }

    /**
     * Returns the entry and feature modules keyed by Gradle path.
     *
     * @return Map<String, Module>
     */
    public Map<String, Module> getAssembleModules() {
        // Returns the live map, which the next analyzeProjectStructure call clears and refills.
        return myAssembleModules;
    }

    /**
     * Returns the selected variant names keyed by Gradle path.
     *
     * @return Map<String, String>
     */
    public Map<String, String> getVariantNameMap() {
        return variantNameMap;
    }

    private static boolean isEntryOrFeature(Module module) {
        HarmonyFacet facet = HarmonyFacet.getInstance(module);
        // A module without a HarmonyFacet is treated as neither entry nor feature.
        if (facet == null)
        {
            return false;
        }
        JpsHarmonyModuleProperties facetProperties = facet.getFacetProperties();
        String moduleType = facetProperties.getModuleType();
        // This is an exact, case-sensitive match, and a null module type gives false.
        return ENTRY_MODULE.equals(moduleType) || FEATURE_MODULE.equals(moduleType);
    }

    /**
     * judge it is feature module.
     *
     * @param module the module to check.
     * @return true if we identify it as a feature.
     */
    public static boolean isFeature(Module module) {
        HarmonyFacet facet = HarmonyFacet.getInstance(module);
        if (facet == null)
        {
            return false;
        }
        JpsHarmonyModuleProperties facetProperties = facet.getFacetProperties();
        String moduleType = facetProperties.getModuleType();
        return FEATURE_MODULE.equals(moduleType);
    }
}
