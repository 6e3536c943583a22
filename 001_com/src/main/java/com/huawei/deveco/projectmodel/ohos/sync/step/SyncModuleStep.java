/*
 * Syncs each module of the project model by passing it, with the sync request, to every extension
 * registered under the syncModule extension point. Modules form the outer loop and extensions the
 * inner one, so one module goes through all extensions before the next starts. No disposal check
 * is made.
 */
package com.huawei.deveco.projectmodel.ohos.sync.step;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.SyncModule;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.SyncStep;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * sync module
 */
public class SyncModuleStep implements SyncStep {
    private static final Logger LOG = Logger.getInstance(SyncModuleStep.class);
    private static final ExtensionPointName<SyncModule> SYNC_MODULE_DATA_LIST =
        ExtensionPointName.create("com.huawei.deveco.projectmodel.ohos.syncModule");

    /**
     * sync module
     *
     * @param projectModel the project model with data
     * @param syncRequest  this sync request
     */
    @Override
    public void doSync(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        // With two modules and three extensions this makes six timed calls. With no modules
        // nothing runs and nothing is logged, since the start and end messages are written per
        // module.
        for (ModuleModel moduleModel : projectModel.getModuleModelList()) {
            LOG.info(String.format(Locale.ENGLISH, "sync module step start %1$s", moduleModel.getModuleName()));
            for (SyncModule syncModule : SYNC_MODULE_DATA_LIST.getExtensionList()) {
                long startTime = System.currentTimeMillis();
                syncModule.syncModule(moduleModel, syncRequest);
                String message =
                    String.format(Locale.ENGLISH, "%1$s sync module[%2$s] step finished in %3$s", syncModule.getClass(),
                        moduleModel.getModuleName(), StringUtil.formatDuration(System.currentTimeMillis() - startTime));
                LOG.info(message);
            }
            // This line is formatted with Locale.ROOT while the other messages use Locale.ENGLISH.
            // With only a string argument the text comes out the same.
            LOG.info(String.format(Locale.ROOT, "sync module step end %1$s", moduleModel.getModuleName()));
        }
    }
}
