package com.huawei.deveco.debugger.ohos.build;

import com.huawei.deveco.build.ohos.service.HvigorParamsBuilder;
import com.huawei.deveco.build.ohos.service.HvigorService;
import com.huawei.deveco.debugger.ohos.run.configuration.OpenHarmonyRunConfiguration;
import com.huawei.deveco.debugger.ohos.util.ResourceLoader;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.intellij.execution.BeforeRunTaskProvider;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import javax.swing.Icon;

/**
 * The before-run step of an OpenHarmony app run: builds the module's HAP (an HSP for a shared module) with hvigor,
 * for the current product and the module's current target, debuggable when the run debugs.
 */
public class OpenHarmonyBuildTaskProvider extends BeforeRunTaskProvider<OpenHarmonyBuildTask>
    implements BuildTaskProvider {
    /**
     * The key of the step, by which the run configurations find it.
     */
    public static final Key<OpenHarmonyBuildTask> OBJECT_KEY = Key.create("Build.Hvigor.BeforeRunTask");

    private static final String TASK_NAME = "Hvigor Build";

    private static final String SHARED_MODULE_TYPE = "shared";

    @Override
    public Key<OpenHarmonyBuildTask> getId() {
        return OBJECT_KEY;
    }

    @Override
    public Key<OpenHarmonyBuildTask> getKey() {
        return OBJECT_KEY;
    }

    @Override
    public String getName() {
        return TASK_NAME;
    }

    @Override
    public Icon getIcon() {
        return ResourceLoader.ARK_ICON_16;
    }

    @Override
    public OpenHarmonyBuildTask createTask(RunConfiguration runConfiguration) {
        return runConfiguration instanceof OpenHarmonyRunConfiguration ? new OpenHarmonyBuildTask(runConfiguration)
            : null;
    }

    @Override
    public boolean executeTask(DataContext context, RunConfiguration configuration, ExecutionEnvironment environment,
        OpenHarmonyBuildTask task) {
        if (!(configuration instanceof OpenHarmonyRunConfiguration)) {
            return false;
        }
        OpenHarmonyRunConfiguration runConfiguration = (OpenHarmonyRunConfiguration) configuration;
        OhosModuleModel module = runConfiguration.getModule();
        Project project = environment.getProject();
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (module == null || projectModel == null) {
            return false;
        }
        OhosProduct product = ProductManager.getInstance().getCurrentProduct(projectModel);
        boolean isDebug = DefaultDebugExecutor.EXECUTOR_ID.equals(environment.getExecutor().getId());
        HvigorParamsBuilder builder = getHvigorParamsBuilder(module, product == null ? null : product.getName(),
            runConfiguration.isAsanEnable(), isDebug);
        return SHARED_MODULE_TYPE.equals(module.getModuleType())
            ? HvigorService.asanAssembleHsp(project, environment, builder)
            : HvigorService.asanAssembleHap(project, environment, builder);
    }

    /**
     * The hvigor parameters that build a module: its HAP, or its HSP for a shared module, of its current target.
     *
     * @param module the module
     * @param productName the product built, or null for the default one
     * @param isAsanEnable whether the address sanitizer is built in
     * @param isDebuggable whether the package is debuggable
     * @return the parameters
     */
    public static HvigorParamsBuilder getHvigorParamsBuilder(OhosModuleModel module, String productName,
        boolean isAsanEnable, boolean isDebuggable) {
        OhosTarget target = TargetManager.getInstance().getCurrentTarget(module);
        String[] targets = target == null ? new String[0] : new String[] {target.getName()};
        return HvigorParamsBuilder.newBuilder()
            .withModuleMode()
            .withModuleNameAndTargets(module.getModuleName(), targets)
            .withTaskName(SHARED_MODULE_TYPE.equals(module.getModuleType()) ? "assembleHsp" : "assembleHap")
            .withProduct(productName)
            .withDebuggable(isDebuggable)
            .withAsan(isAsanEnable);
    }
}
