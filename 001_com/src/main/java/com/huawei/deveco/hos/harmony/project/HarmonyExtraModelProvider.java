/*
 * Supplies the HarmonyProject model during a Gradle project import. For each project model it
 * receives, it uses the sync options given at construction to decide whether to pass a variant
 * name to the model builder through a ModelBuilderParameter. It then hands any model it gets to
 * the consumer.
 */
package com.huawei.deveco.hos.harmony.project;

import com.huawei.deveco.hos.harmony.project.common.SelectedVariants;
import com.huawei.deveco.hos.harmony.project.common.SyncActionOptions;
import com.huawei.deveco.hos.tools.idea.util.GradleModulesPathUtil;
import com.huawei.ohos.zbuild.model.HarmonyProject;
import com.huawei.ohos.zbuild.model.ModelBuilderParameter;

import org.gradle.tooling.BuildController;
import org.gradle.tooling.model.Model;
import org.gradle.tooling.model.gradle.BasicGradleProject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.gradle.model.ProjectImportModelProvider;

/**
 * Asks each Gradle project of a legacy build for its {@link HarmonyProject} model. In a single-variant sync the
 * model is built for the module's selected variant only; a module with no selected variant gets the plug-in's
 * default.
 */
public class HarmonyExtraModelProvider implements ProjectImportModelProvider {
    /**
     * Keeps the id of the serialized form fixed when this class changes.
     */
    private static final long serialVersionUID = 4129870163416128742L;

    private final SyncActionOptions syncActionOptions;

    public HarmonyExtraModelProvider(@NotNull SyncActionOptions syncActionOptions) {
        this.syncActionOptions = syncActionOptions;
    }

    @Override
    public void populateProjectModels(@NotNull BuildController controller, @NotNull Model projectModel,
        @NotNull ProjectModelConsumer modelConsumer) {
        HarmonyProject harmonyProject;
        SelectedVariants selectedVariants = syncActionOptions.getSelectedVariants();
        String variantName = null;
        // A variant is looked up only when single-variant sync is on, a selection exists and the
        // model is a BasicGradleProject, because the lookup key is built from that project.
        if (syncActionOptions.isSingleVariantSyncEnabled() && selectedVariants != null
            && projectModel instanceof BasicGradleProject) {
            variantName = selectedVariants.getSelectedVariant(
                GradleModulesPathUtil.createUniqueGradleModuleId((BasicGradleProject) projectModel));
        }
        // Covers single-variant sync being off, no selection, and a module missing from the
        // selection.
        if (variantName == null) {
            harmonyProject = controller.findModel(projectModel, HarmonyProject.class);
        } else {
            // Effectively final copy, so the lambda that fills the parameter can capture it.
            String selected = variantName;
            harmonyProject = controller.findModel(projectModel, HarmonyProject.class, ModelBuilderParameter.class,
                parameter -> parameter.setVariantName(selected));
        }
        // When the builder returns no model for this project, nothing is passed to the consumer.
        if (harmonyProject != null) {
            modelConsumer.consume(harmonyProject, HarmonyProject.class);
        }
    }
}
