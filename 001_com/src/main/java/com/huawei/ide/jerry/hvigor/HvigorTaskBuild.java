/*
 * Builds Hvigor build parameters that assemble a module as a HAP or HSP for the module's current
 * target and a named product, and runs a HAP assembly off the calling thread.
 * isAssembleSingleHapSuccess hands the build to a pooled background thread and returns a future at
 * once. That future later completes with the build outcome. getHvigorParamsBuilder chooses the
 * task parameters used by that build. Callers must wait on or chain the future, because the result
 * is not known when the method returns.
 */
package com.huawei.ide.jerry.hvigor;

import com.huawei.deveco.build.ohos.service.HvigorParamsBuilder;
import com.huawei.deveco.build.ohos.service.HvigorService;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.concurrent.CompletableFuture;

public class HvigorTaskBuild {
    private static final Logger LOG = Logger.getInstance(HvigorTaskBuild.class);

    /**
     * Hvigor task name used only by the HSP branch of getHvigorParamsBuilder.
     */
    private static final String HSP_BUILD_TASK = "assembleHsp";

    /**
     * Returns before the build runs. Any RuntimeException thrown while building parameters or
     * assembling is logged and turned into false. As a result, the future completes with a Boolean
     * rather than with that exception.
     */
    public static CompletableFuture<Boolean> isAssembleSingleHapSuccess(Project project, OhosModuleModel module,
        ExecutionEnvironment env, OhosProduct currentProduct) {
        final CompletableFuture<Boolean> future = new CompletableFuture<>();
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            boolean isSuccess;
            try {
                // Requests a HAP build (isHap true) with ASan off (false) for the current
                // product's name.
                isSuccess = HvigorService.asanAssembleHap(project, env,
                    getHvigorParamsBuilder(module, currentProduct.getName(), false, true));
            } catch (RuntimeException e) {
                LOG.warn("Assemble the hap package failed", e);
                isSuccess = false;
            }
            // The future is completed before the info log, so waiting callers resume without
            // waiting for logging.
            future.complete(isSuccess);
            LOG.info(String.format("Assemble the hap package of %s: %s", module.getModuleName(),
                isSuccess));
        });
        return future;
    }

    /**
     * get HvigorParamsBuilder
     *
     * @param module        Ohos Module Model
     * @param product       product
     * @param isAsanEnable  Whether run with asan
     * @param isHap         true: build Hap  false: build Hsp
     * @return return      assembleHapParam
     */
    public static HvigorParamsBuilder getHvigorParamsBuilder(OhosModuleModel module, String product,
        boolean isAsanEnable, boolean isHap) {
        // The target is looked up at call time, so the parameters follow whichever target is
        // current for the module then. Only that one target name is passed to the build.
        OhosTarget ohosTarget = TargetManager.getInstance().getCurrentTarget(module);
        String moduleName = module.getModuleName();
        String[] targetsName = new String[]{ohosTarget.getName()};
        // The HAP branch starts from the service's generated parameters. The HSP branch builds
        // module-mode parameters with the assembleHsp task. Both apply the ASan flag last.
        if (isHap) {
            return HvigorService.generateAssembleHapParams(moduleName, product, targetsName).withAsan(isAsanEnable);
        } else {
            return HvigorParamsBuilder.newBuilder().withModuleMode().withModuleNameAndTargets(moduleName, targetsName)
                .withTaskName(HSP_BUILD_TASK).withProduct(product).withAsan(isAsanEnable);
        }
    }
}
