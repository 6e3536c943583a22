/*
 * Hooks Harmony support into the IDE's Gradle sync resolver chain. It asks Gradle for a
 * HarmonyProject model for each module and puts the jars needed to load that model on the Gradle
 * process classpath. Each returned model becomes a HarmonyModuleModel node attached under the
 * module's data node. Once any module in the sync carries that model, content roots and
 * dependencies are no longer passed down the chain; that answer is cached on the shared resolver
 * context, so it is computed once per sync. The model provider it builds carries single-variant
 * settings read from the open project.
 */
package com.huawei.deveco.hos.harmony.project;

import com.android.tools.idea.gradle.project.sync.idea.GradleSyncExecutor;
import com.huawei.deveco.hos.harmony.project.common.HarmonyCommandLineArgs;
import com.huawei.deveco.hos.harmony.project.common.HarmonyProjectKeys;
import com.huawei.deveco.hos.harmony.project.common.SelectedVariantManager;
import com.huawei.deveco.hos.harmony.project.common.SyncActionOptions;
import com.huawei.deveco.hos.harmony.project.model.HarmonyModuleModel;
import com.huawei.deveco.hos.harmony.project.setup.HarmonyModuleModelSetup;
import com.huawei.deveco.hos.tools.idea.util.HarmonyProjectFinder;
import com.huawei.ohos.zbuild.model.HarmonyProject;
import com.intellij.execution.configurations.SimpleJavaParameters;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.project.ModuleData;
import com.intellij.openapi.externalSystem.model.project.ProjectData;
import com.intellij.openapi.externalSystem.util.Order;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.serviceContainer.NonInjectable;
import com.intellij.util.PathUtil;
import com.intellij.util.PathsList;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.gradle.tooling.model.idea.IdeaModule;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.gradle.model.ProjectImportModelProvider;
import org.jetbrains.plugins.gradle.service.project.AbstractProjectResolverExtension;
import org.jetbrains.plugins.gradle.service.project.ProjectResolverContext;

/**
 * Resolves Harmony module models during Gradle project sync.
 *
 */
@Order(1000)
public class HarmonyGradleProjectResolver extends AbstractProjectResolverExtension {
    @NotNull
    private static final Logger LOG = Logger.getInstance(HarmonyModuleModelSetup.class);
    /**
     * Per-sync cache, stored on the resolver context rather than in this object, of whether any
     * module returned a HarmonyProject model; read and filled only by isOhosGradleProject.
     */
    private static final Key<Boolean> IS_OHOS_PROJECT = Key.create("IS_OHOS_PROJECT");
    @NotNull
    private final HarmonyCommandLineArgs commandLineArgs;

    /**
     * No-argument constructor for the extension framework; it starts with a fresh, default set of
     * command-line arguments.
     */
    public HarmonyGradleProjectResolver() {
        this(new HarmonyCommandLineArgs());
    }

    @NonInjectable
    private HarmonyGradleProjectResolver(@NotNull HarmonyCommandLineArgs commandLineArgs) {
        this.commandLineArgs = commandLineArgs;
    }

    @Override
    public void setProjectResolverContext(@NotNull ProjectResolverContext projectResolverContext) {
        // Later calls read extra models, user data and module models from this context, so it must
        // be set before any populate or provider call.
        resolverCtx = projectResolverContext;
    }

    @Override
    public void populateModuleExtraModels(
            @NotNull IdeaModule gradleModule, @NotNull DataNode<ModuleData> moduleData) {
        LOG.info("Now begin Resolve HarmonyModuleModel");
        final HarmonyProject harmonyProject = resolverCtx.getExtraProject(gradleModule, HarmonyProject.class);
        // A module whose Gradle build returned no HarmonyProject gets no Harmony node, but it
        // still reaches the next resolver below.
        if (harmonyProject != null) {
            final File moduleRootDirPath = new File(moduleData.getData().getLinkedExternalProjectPath());
            final String moduleName = moduleData.getData().getInternalName();
            HarmonyModuleModel model = HarmonyModuleModel.create(moduleName, moduleRootDirPath, harmonyProject);
            // The Gradle path is stored on the model because OhosProjectModules later uses it as
            // the key of its module and variant maps.
            model.setGradlePath(gradleModule.getGradleProject().getPath());
            moduleData.createChild(HarmonyProjectKeys.HARMONY_MODULE_MODEL, model);
        }
        // Delegation happens whether or not a Harmony model was found, so other resolver
        // extensions still add their own models for every module.
        nextResolver.populateModuleExtraModels(gradleModule, moduleData);
    }

    @Override
    public void populateModuleContentRoots(@NotNull IdeaModule gradleModule, @NotNull DataNode<ModuleData> moduleData) {
        // In a sync where any module has a HarmonyProject model, the rest of the chain is skipped
        // for every module, not just Harmony ones, so none of them gets content roots from later
        // resolvers.
        if (!isOhosGradleProject()) {
            nextResolver.populateModuleContentRoots(gradleModule, moduleData);
        }
    }

    @Override
    public void populateModuleDependencies(
            @NotNull IdeaModule gradleModule,
            @NotNull DataNode<ModuleData> ideModule,
            @NotNull DataNode<ProjectData> ideProject) {
        // The same project-wide test as for content roots: later resolvers add dependencies only
        // when no module returned a HarmonyProject model.
        if (!isOhosGradleProject()) {
            nextResolver.populateModuleDependencies(gradleModule, ideModule, ideProject);
        }
    }

    @Override
    public Set<Class<?>> getExtraProjectModelClasses() {
        // Asks Gradle to build a HarmonyProject for each module; populateModuleExtraModels reads
        // it back through getExtraProject.
        Set<Class<?>> modelClasses = new LinkedHashSet<>();
        modelClasses.add(HarmonyProject.class);
        return modelClasses;
    }

    @Override
    public Set<Class<?>> getToolingExtensionsClasses() {
        Set<Class<?>> modelClasses = new LinkedHashSet<>();
        modelClasses.add(HarmonyProject.class);
        return modelClasses;
    }

    @Override
    public void enhanceRemoteProcessing(@NotNull SimpleJavaParameters parameters) {
        PathsList classPath = parameters.getClassPath();
        // The Gradle process has to load both this extension and the HarmonyProject model class,
        // so the jar holding each one goes on its classpath.
        classPath.add(PathUtil.getJarPathForClass(getClass()));
        classPath.add(PathUtil.getJarPathForClass(HarmonyProject.class));
    }

    @NotNull
    @Override
    public ProjectImportModelProvider getModelProvider() {
        Project project = HarmonyProjectFinder.findProject(resolverCtx);
        SyncActionOptions syncActionOptions = new SyncActionOptions();
        // This stays false when no open project matches the context, so the provider then runs a
        // full sync with no selected variants.
        boolean isSingleVariantSync = false;
        if (project != null) {
            isSingleVariantSync = shouldOnlySyncSingleVariant(project);
            if (isSingleVariantSync) {
                SelectedVariantManager selectedVariantManager = new SelectedVariantManager(project);
                syncActionOptions.setSelectedVariants(selectedVariantManager.collectSelectedVariants());
            }
        }
        syncActionOptions.setSingleVariantSyncEnabled(isSingleVariantSync);
        return new HarmonyExtraModelProvider(syncActionOptions);
    }

    private static boolean shouldOnlySyncSingleVariant(@NotNull Project project) {
        // A missing flag counts as false, so only an explicit true turns on single-variant sync.
        Boolean shouldOnlySyncSingleVariant = project.getUserData(GradleSyncExecutor.SINGLE_VARIANT_KEY);
        return shouldOnlySyncSingleVariant != null && shouldOnlySyncSingleVariant;
    }

    private boolean isOhosGradleProject() {
        // The first stored answer wins: putUserDataIfAbsent returns the value already present if
        // another call stored one first, so every caller in one sync sees the same result.
        Boolean isOhosGradleProject = resolverCtx.getUserData(IS_OHOS_PROJECT);
        if (isOhosGradleProject != null) {
            return isOhosGradleProject;
        }
        isOhosGradleProject = resolverCtx.hasModulesWithModel(HarmonyProject.class);
        return resolverCtx.putUserDataIfAbsent(IS_OHOS_PROJECT, isOhosGradleProject);
    }

    @Override
    public List<String> getExtraCommandLineArgs() {
        // The extra Gradle arguments come from the args object supplied at construction.
        return commandLineArgs.getCommandLineArgs();
    }
}
