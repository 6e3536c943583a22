/*
 * Runs as a post-sync hook that starts watch transformation after certain project syncs. It
 * handles OhosProjectModel instances only, and only for request codes in REQUEST_CODE_SET. For
 * those, it takes one module for each value of ProjectUtils.isEts and calls
 * ExpressionTransform.initWatch on a pooled thread for each module whose current target runtime is
 * not HarmonyOS.
 */
package com.huawei.deveco.panda.watch;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.PostSync;
import com.huawei.deveco.sourcemap.util.ProjectUtils;
import com.intellij.openapi.diagnostic.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Convert conditional expressions of watch_expressions. (for OpenHarmony SDK)
 */
public class OhosSyncTransformWatch implements PostSync {
    private static final Logger LOG = Logger.getInstance(OhosSyncTransformWatch.class);

    private static final int CREATE_PROJECT = 1;

    private static final int OPEN_PROJECT = 2;

    private static final int ADD_MODULE = 3;

    private static final int ACTIVE_TRIGGERING = 11;

    private static final int MODIFY_BUILD_PROFILE = 13;

    /**
     * The sync request codes that trigger transformation; any other code returns without doing
     * anything.
     */
    private static final Set<Integer> REQUEST_CODE_SET =
            new HashSet<>(
                    Arrays.asList(
                            CREATE_PROJECT,
                            OPEN_PROJECT,
                            ADD_MODULE,
                            ACTIVE_TRIGGERING,
                            MODIFY_BUILD_PROFILE));

    @Override
    public void checkStatus(@NotNull ProjectModel projectModel, @NotNull SyncRequest request) {
        if (!(projectModel instanceof OhosProjectModel)) {
            return;
        }

        if (REQUEST_CODE_SET.contains(request.getCode())) {
            // The work runs on a pooled thread, so checkStatus returns at once.
            ExpressionTransform.executeTransformationOnPoolThread(() -> run(projectModel));
        }
    }

    private void run(ProjectModel projectModel) {
        // booleanSet.add succeeds only for the first module of each ets or non-ets kind, so at
        // most two modules are initialized, one of each kind, in list order.
        Set<Boolean> booleanSet = new HashSet<>();
        List<ModuleModel> moduleModelList = new ArrayList<>();
        for (ModuleModel moduleModel : projectModel.getModuleModelList()) {
            if ((moduleModel instanceof OhosModuleModel)
                    && booleanSet.add(ProjectUtils.isEts((OhosModuleModel) moduleModel))) {
                moduleModelList.add(moduleModel);
            }
        }
        for (ModuleModel moduleModel : moduleModelList) {
            OhosTarget target = TargetManager.getInstance().getCurrentTarget(moduleModel);
            // Modules with no current target are skipped, and initWatch is passed false because
            // these targets are not HarmonyOS runtimes.
            if (target != null && !"HarmonyOS".equals(target.getRuntimeOS())) {
                ExpressionTransform.getInstance().initWatch((OhosModuleModel) moduleModel, false);
            }
        }
    }
}
