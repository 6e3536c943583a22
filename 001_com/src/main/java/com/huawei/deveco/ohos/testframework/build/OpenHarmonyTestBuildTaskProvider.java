/*
 * Supplies the before-run build step for OpenHarmony test run configurations. createTask makes a
 * step only for such a configuration and enables it at once. executeTask then works out the
 * module, the project's current product and whether the run is a debug run. It runs two hvigor
 * builds in order, first the module's HAP and then its test HAP, and reports success only when
 * both succeed.
 */
package com.huawei.deveco.ohos.testframework.build;

import com.huawei.deveco.build.ohos.service.HvigorService;
import com.huawei.deveco.debugger.ohos.build.OpenHarmonyBuildTaskProvider;
import com.huawei.deveco.ohos.testframework.run.configuration.OpenHarmonyTestRunConfiguration;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.intellij.execution.BeforeRunTaskProvider;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.util.Key;

/**
 * The before-run step of an OpenHarmony test run: builds the module's HAP and its test HAP (its ohosTest target) with
 * hvigor.
 */
public class OpenHarmonyTestBuildTaskProvider
    extends BeforeRunTaskProvider<OpenHarmonyTestBuildTask> {
    /**
     * The key of the step, by which the test run configurations find it.
     */
    public static final Key<OpenHarmonyTestBuildTask> OBJECT_KEY = Key.create("Build.Hvigor.OhosTestBeforeRunTask");

    @Override
    public Key<OpenHarmonyTestBuildTask> getId() {
        // OpenHarmonyTestBuildTask passes this same key to its superclass for test configurations,
        // so the tasks and this provider match by it.
        return OBJECT_KEY;
    }

    @Override
    public String getName() {
        return "Hvigor Build Test";
    }

    @Override
    public OpenHarmonyTestBuildTask createTask(RunConfiguration runConfiguration) {
        if (!(runConfiguration instanceof OpenHarmonyTestRunConfiguration)) {
            // Returning null gives other configurations no step from this provider.
            return null;
        }
        OpenHarmonyTestBuildTask task = new OpenHarmonyTestBuildTask(runConfiguration);
        task.setEnabled(true);
        return task;
    }

    @Override
    public boolean executeTask(DataContext context, RunConfiguration configuration, ExecutionEnvironment environment,
        OpenHarmonyTestBuildTask task) {
        if (!(configuration instanceof OpenHarmonyTestRunConfiguration)
            || ((OpenHarmonyTestRunConfiguration) configuration).getModule() == null) {
            // Without a module there is nothing to build, so the step fails and the run does not
            // go on.
            return false;
        }
        // the test run installs the module's own package beside its test package: both are built
        OhosModuleModel module = ((OpenHarmonyTestRunConfiguration) configuration).getModule();
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(environment.getProject());
        // A missing project model leaves the product null, and a null product name is then handed
        // to the params builder.
        OhosProduct product = projectModel == null ? null : ProductManager.getInstance().getCurrentProduct(projectModel);
        // Only the default debug executor counts as a debug build; a plain run or any other
        // executor builds as non-debug.
        boolean isDebug = DefaultDebugExecutor.EXECUTOR_ID.equals(environment.getExecutor().getId());
        // The && short-circuits: if the HAP build fails, the test HAP is not built and false is
        // returned.
        return HvigorService.asanAssembleHap(environment.getProject(), environment, OpenHarmonyBuildTaskProvider
            .getHvigorParamsBuilder(module, product == null ? null : product.getName(), false, isDebug))
            && HvigorService.assembleOhosTest(environment.getProject(), module.getModuleName(), environment);
    }
}
