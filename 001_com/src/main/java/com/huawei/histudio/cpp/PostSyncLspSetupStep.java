/*
 * Runs after a Gradle sync, once per module. It starts a background task when the module is an
 * Android app in a project that has an NDK module, or when it is a native Hos module. The task
 * builds an info map with the compile_commands.json path, the project, the module name and the
 * project's native module count. It then fires "HOSCmakePathAction" with the HarmonyOS cmake path,
 * followed by "StartHOSProjectLspSetup", and both actions share the same map. In unit test mode
 * most checks short-circuit and no action is fired.
 */
package com.huawei.histudio.cpp;

import com.android.tools.idea.gradle.project.model.AndroidModuleModel;
import com.android.tools.idea.gradle.project.model.NdkModuleModel;
import com.android.tools.idea.gradle.project.sync.setup.post.ModuleSetupStep;
import com.huawei.deveco.hos.harmony.project.model.HarmonyModuleModel;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.utils.ModuleUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.sdkmanager.hos.common.api.HosPrjSdkType;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Optional;

import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * create compile database post gradle sync
 *
 */
public class PostSyncLspSetupStep extends ModuleSetupStep {
    private static final Logger LOG = Logger.getInstance(PostSyncLspSetupStep.class);
    @Override
    public void setUpModule(@NotNull com.intellij.openapi.module.Module module, @Nullable ProgressIndicator indicator) {
        com.intellij.openapi.project.Project project = module.getProject();
        Optional<ModuleModel> moduleModelOptional = ModuleUtil.getModuleModel(module);
        ModuleModel moduleModel = moduleModelOptional.orElse(null);
        // Because && binds tighter than ||, this reads as (Android app and native project) or
        // Harmony native. The Android native test looks at every module in the project, not just
        // this one.
        if (isAndroidAppProject(module) && (isAndroidNativeProject(project))
                || (isHarmonyNativeProject(moduleModel))) {
            // The info map is built inside the task, so the model lookups in getInfoMap run on the
            // background thread, not during setup.
            ProgressManager.getInstance().run(new Task.Backgroundable(module.getProject(), "create compile database") {
                @Override
                public void run(@NotNull ProgressIndicator progressIndicator) {
                    long starTime = System.currentTimeMillis();
                    postGradleSync(module, getInfoMap(module, moduleModel));
                    long endTime = System.currentTimeMillis();
                    // subtractExact throws ArithmeticException instead of wrapping if the
                    // difference overflows a long.
                    LOG.info(String.format(Locale.ROOT, "take %dms to postGradleSync in %s",
                            Math.subtractExact(endTime, starTime), module.getName()));
                }
            });
        }
    }

    /**
     * get the args of info in hms post gradle sync
     *
     * @param module current module
     * @param moduleModel current moduleModel
     * @return the args of info in hms post gradle sync
     */
    private HashMap<String, Object> getInfoMap(@NotNull com.intellij.openapi.module.Module module,
            ModuleModel moduleModel) {
        HashMap<String, Object> infoMap = new HashMap<>();
        final Boolean isUnitTestMode = ApplicationManager.getApplication().isUnitTestMode();
        // In unit test mode the Harmony model is never looked up, so the map is filled only
        // because of the isUnitTestMode branch below.
        HarmonyModuleModel harmonyModuleModel = isUnitTestMode ? null : HarmonyModuleModel.get(module);
        // Since && binds first, this means (Hos model with a Harmony model) or unit test mode.
        // putInfoMap still returns early for a model that is not Hos.
        if (moduleModel instanceof HosModuleModel && harmonyModuleModel != null || isUnitTestMode) {
            putInfoMap(moduleModel, harmonyModuleModel, module, infoMap);
        }
        return infoMap;
    }

    /**
     * Returns 0 when the project has no target project model. Otherwise it counts the project's
     * module models that isHarmonyNativeProject accepts.
     */
    private int getHosNativeModuleCount(Project project) {
        int count = 0;
        ProjectModelManager cppManager = ProjectModelManager.getInstance();
        if (cppManager.getTargetProjectModel(project) == null) {
            return count;
        }
        for (ModuleModel item: cppManager.getTargetProjectModel(project).getModuleModelList()) {
            if (isHarmonyNativeProject(item)) {
                count++;
            }
        }
        return count;
    }

    private void putInfoMap(ModuleModel moduleModel, HarmonyModuleModel harmonyModuleModel,
                            @NotNull com.intellij.openapi.module.Module module, HashMap<String, Object> infoMap) {
        if (!(moduleModel instanceof HosModuleModel)) {
            return;
        }
        final Boolean isUnitTestMode = ApplicationManager.getApplication().isUnitTestMode();
        String compileCommandsJsonPath = "";
        if (!isUnitTestMode) {
            // A missing Harmony model gives an empty variant name, which leaves an empty segment
            // in the path.
            String variantName = harmonyModuleModel == null ? "" : harmonyModuleModel.getSelectedVariant().getName();
            // The path is built as module path, ".cxx", variant, first ABI filter and
            // "compile_commands.json". For example, "/w/entry" with variant "debug" and ABI
            // "arm64-v8a" gives "/w/entry/.cxx/debug/arm64-v8a/compile_commands.json". At least
            // one ABI filter must exist, and only the first is used.
            compileCommandsJsonPath = moduleModel.getModulePath() + File.separator + ".cxx" + File.separator
                    + variantName + File.separator
                    + ((HosModuleModel) moduleModel).getExternalNativeOptions().getAbiFilters().get(0)
                    + File.separator + "compile_commands.json";
        }
        Project project = module.getProject();
        infoMap.put("compileCommandsJsonPath", compileCommandsJsonPath);
        infoMap.put("project", project);
        // In unit test mode the name is blank and the count is 0, so no project model is queried.
        infoMap.put("moduleModelName", isUnitTestMode ? "" : moduleModel.getModuleName());
        infoMap.put("nativeModuleCount", isUnitTestMode ? 0 : getHosNativeModuleCount(project));
    }

    private boolean isHarmonyNativeProject(ModuleModel moduleModel) {
        if (moduleModel instanceof HosModuleModel) {
            return ((HosModuleModel) moduleModel).isNativeModule();
        }
        // In unit test mode any model that is not Hos counts as native, including null. That lets
        // the setup path run in tests.
        return ApplicationManager.getApplication().isUnitTestMode();
    }

    private boolean isAndroidAppProject(@NotNull com.intellij.openapi.module.Module module) {
        final Boolean isUnitTestMode = ApplicationManager.getApplication().isUnitTestMode();
        // In unit test mode the facet is never fetched, so this always returns false there.
        AndroidFacet facet = isUnitTestMode ? null : AndroidFacet.getInstance(module);
        return facet != null && facet.getConfiguration().isAppProject();
    }

    private boolean isAndroidNativeProject(com.intellij.openapi.project.Project project) {
        // True if any module in the project has both an Android model and an NDK model.
        return Arrays.stream(ModuleManager.getInstance(project).getModules()).anyMatch(
                module -> AndroidModuleModel.get(module) != null && NdkModuleModel.get(module) != null
        );
    }

    private void postGradleSync(com.intellij.openapi.module.Module module, HashMap<String, Object> infoMap) {
        // The background task may run after the module has been disposed, so it stops here before
        // touching the project.
        if (module.isDisposed()) {
            LOG.info(String.format(Locale.ROOT, "module %s is disposed, do not create compile_commands.json file",
                    module.getName()));
            return;
        }
        if (ApplicationManager.getApplication().isUnitTestMode()) {
            return;
        }
        // This uses the HarmonyOS SDK type, whereas the sync module uses OpenHarmony. If no native
        // SDK matches the compile version, the result is the bare cmake executable name.
        String path = HosCppUtils.getCmakePath(module.getProject(), HosPrjSdkType.HARMONYOS);
        // The base path is added to the shared map here, so the LSP setup action fired next also
        // sees it.
        infoMap.put("projectBasePath", module.getProject().getBasePath());
        AnActionEvent createEvent = AnActionEvent.createFromDataContext(path, null, dataId ->
                dataId.equals("infoMap") ? infoMap : null);
        ActionManager.getInstance().getAction("HOSCmakePathAction").actionPerformed(createEvent);

        // action start
        AnActionEvent event = AnActionEvent.createFromDataContext("unknown", null, dataId ->
                dataId.equals("infoMap") ? infoMap : null);
        // This fires after the cmake path action, with the same map and the place "unknown".
        ActionManager.getInstance().getAction("StartHOSProjectLspSetup").actionPerformed(event);
    }
}
