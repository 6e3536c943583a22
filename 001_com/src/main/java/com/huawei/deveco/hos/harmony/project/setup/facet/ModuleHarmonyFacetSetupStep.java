/*
 * Makes sure a module has a Harmony facet and copies the selected build variant's settings into
 * the facet's stored properties. setupModule reuses the facet found by type, or creates and
 * registers one named "harmony" only when none exists, then hands it to configureFacet.
 * configureFacet first lets a variant name already stored in the facet pick the model's selected
 * variant, then attaches the model. syncSelectedVariant writes the now-selected variant back into
 * the properties: task names from its main artifacts, other fields from its facet configuration
 * map by fixed keys, and semicolon-joined resource folder URLs.
 */
package com.huawei.deveco.hos.harmony.project.setup.facet;

import com.android.tools.idea.gradle.project.sync.ModuleSetupContext;
import com.huawei.deveco.hos.harmony.project.common.JpsHarmonyModuleProperties;
import com.huawei.deveco.hos.harmony.project.gradle.model.IdeVariant;
import com.huawei.deveco.hos.harmony.project.model.HarmonyModuleModel;
import com.huawei.deveco.hos.harmony.project.model.facet.HarmonyFacet;
import com.huawei.deveco.hos.harmony.project.model.facet.HarmonyFacetType;
import com.huawei.deveco.hos.harmony.project.setup.HarmonyModuleSetupStep;
import com.intellij.facet.ModifiableFacetModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VfsUtilCore;

import java.util.stream.Collector;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class ModuleHarmonyFacetSetupStep extends HarmonyModuleSetupStep {

  @NotNull
  private static final Logger LOG = Logger.getInstance(ModuleHarmonyFacetSetupStep.class);

  @Override
  protected void doSetUpModule(@NotNull ModuleSetupContext context,
      @NotNull HarmonyModuleModel harmonyModuleModel) {
    // Unpacks the module and models provider from the sync context so that the public setupModule
    // can also be called without a context.
    setupModule(context.getModule(), harmonyModuleModel, context.getIdeModelsProvider());
  }

  public void setupModule(Module module, HarmonyModuleModel harmonyModuleModel,
      IdeModifiableModelsProvider modelsProvider) {
    ModifiableFacetModel model = modelsProvider.getModifiableFacetModel(module);
    // Reusing an existing facet keeps its stored properties, above all the previously selected
    // build variant, which configureFacet reads before overwriting anything.
    HarmonyFacet harmonyFacet = model.getFacetByType(HarmonyFacet.ID);
    if (harmonyFacet == null) {
      harmonyFacet = createAndAddFacet(module, modelsProvider);
    }
    configureFacet(harmonyFacet, harmonyModuleModel);
  }

  private void configureFacet(HarmonyFacet harmonyFacet,
      HarmonyModuleModel harmonyModuleModel) {
    JpsHarmonyModuleProperties properties = harmonyFacet.getFacetProperties();
    String facetSelectedVariant = properties.getSelectedBuildVariant();
    // The stored name wins only if it is non-empty and still one of the model's variants. For
    // example, a stored "debug" with model variants {"release"} is ignored, and
    // syncSelectedVariant then replaces "debug" with the model's own selection.
    if (facetSelectedVariant != null && !"".equals(facetSelectedVariant)
        && harmonyModuleModel.getVariantNames().contains(facetSelectedVariant)) {
      harmonyModuleModel.setSelectedVariantName(facetSelectedVariant);
    }
    // The model must be attached and its selection settled before the properties are rewritten,
    // since the sync step reads the selected variant from this same model.
    harmonyFacet.setModel(harmonyModuleModel);
    syncSelectedVariant(harmonyFacet, harmonyModuleModel);
  }

  private void syncSelectedVariant(HarmonyFacet harmonyFacet,
      HarmonyModuleModel harmonyModuleModel) {
    JpsHarmonyModuleProperties state = harmonyFacet.getFacetProperties();
    // Every property below is overwritten from this one variant, so values left over from the
    // variant used before are replaced.
    IdeVariant ideSelectedVariant = harmonyModuleModel.getSelectedVariant();
    state.setSelectedBuildVariant(ideSelectedVariant.getName());
    state.setAssembleTaskName(ideSelectedVariant.getMainHarmonyArtifacts().getAssembleTaskName());
    state
        .setGenerateResourcesTaskName(
            ideSelectedVariant.getMainHarmonyArtifacts().getGenerateResourcesTaskName());
    state
        .setModuleType(
            ideSelectedVariant.getVariantFacetConfigurationMap().get("MODULE_TYPE"));
    state
        .setDebuggable(
            ideSelectedVariant.getVariantFacetConfigurationMap().get("DEBUGGABLE"));
    state
        .setPreviewExecuteTaskName(ideSelectedVariant.getVariantFacetConfigurationMap()
            .get("PREVIEW_EXECUTE_TASK_NAME"));
    state.setHapOutputFolderPath(ideSelectedVariant.getVariantFacetConfigurationMap()
        .get("HAP_OUTPUT_FOLDER_PATH"));
    state.setJsManifestPath(ideSelectedVariant.getVariantFacetConfigurationMap()
        .get("JS_MANIFEST_PATH"));
    state.setJsSourceDirPath(ideSelectedVariant.getVariantFacetConfigurationMap()
        .get("JS_SOURCE_DIR_PATH"));
    state.setEtsSourceDirPath(ideSelectedVariant.getVariantFacetConfigurationMap()
        .get("ETS_SOURCE_DIR_PATH"));
    state.setSuperVisualSourceDirPath(ideSelectedVariant.getVariantFacetConfigurationMap()
        .get("SUPERVISUAL_SOURCE_DIR_PATH"));
    state.setMergeJsSrc(ideSelectedVariant.getVariantFacetConfigurationMap()
        .get("MERGE_JS_SRC"));
    state.setCompileModeType(ideSelectedVariant.getVariantFacetConfigurationMap()
        .get("COMPILE_MODE_TYPE"));

    // Resource folders come from the model's selected source providers, not the variant object,
    // and are refreshed on the same pass.
    initFacetResourcesFolders(harmonyModuleModel, state);
  }

  private void initFacetResourcesFolders(HarmonyModuleModel harmonyModuleModel,
      JpsHarmonyModuleProperties state) {
    Collector<CharSequence, ?, String> configurations = Collectors.joining(";");
    state.setResourcesFoldersRelativePath(
        harmonyModuleModel.getSelectedSourceProviders()
            .stream()
            .flatMap(provider -> provider.getResourcesDirectories().stream())
            .map(it -> VfsUtilCore.pathToUrl(it.getPath()))
            .distinct()
            .collect(configurations));
    state.setOhosTestResourcesFoldersRelativePath(
        harmonyModuleModel.getSelectedOhosTestSourceProviders()
            .stream()
            .flatMap(provider -> provider.getResourcesDirectories().stream())
            .map(it -> VfsUtilCore.pathToUrl(it.getPath()))
            .distinct()
            .collect(configurations));
  }

  private static HarmonyFacet createAndAddFacet(@NotNull Module module,
      @NotNull IdeModifiableModelsProvider ideModelsProvider) {
    ModifiableFacetModel model = ideModelsProvider.getModifiableFacetModel(module);
    HarmonyFacetType facetType = HarmonyFacet.getFacetType();
    // The facet starts from the type's default configuration with no underlying facet. It is
    // filled only later by configureFacet.
    HarmonyFacet facet = facetType
        .createFacet(module, "harmony", facetType.createDefaultConfiguration(), null);
    // If there is no modifiable facet model, the facet is not registered, but it is still returned
    // and configured by the caller.
    if (model != null) {
      model.addFacet(facet);
    }
    return facet;
  }

}
