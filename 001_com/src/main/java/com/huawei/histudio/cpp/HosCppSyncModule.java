/*
 * Runs during module sync and applies only to modules that are OpenHarmony add-on modules and also
 * native. For such a module it resolves the cmake executable from the OpenHarmony native SDK and
 * fires the "HOSCmakePathAction" action. The cmake path travels as the event's place string, and
 * the project base path goes in an info map. Any other module is only logged.
 */
package com.huawei.histudio.cpp;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.SyncModule;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.huawei.deveco.sdkmanager.hos.common.api.HosPrjSdkType;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * cmake path setup for native modules on sync
 *
 */
public class HosCppSyncModule implements SyncModule {
    private static final Logger LOG = LoggerFactory.getLogger(HosCppSyncModule.class);

    @Override
    public void syncModule(@NotNull ModuleModel moduleModel, @NotNull SyncRequest syncRequest) {
        ProjectModel model = moduleModel.getProjectModel();
        Project project = model.getProject();
        // Both checks in isHarmonyNativeProject must pass, so an OpenHarmony module that is not
        // native is skipped.
        if (isHarmonyNativeProject(moduleModel)) {
            String path = HosCppUtils.getCmakePath(project, HosPrjSdkType.OPENHARMONY);
            HashMap<String, Object> infoMap = new HashMap<>();
            infoMap.put("projectBasePath", project.getBasePath());
            // The data context answers only the "infoMap" key and returns null for every other
            // key, so the action can read nothing else from it.
            AnActionEvent event = AnActionEvent.createFromDataContext(path, null, dataId ->
                    dataId.equals("infoMap") ? infoMap : null);
            ActionManager.getInstance().getAction("HOSCmakePathAction").actionPerformed(event);
        } else {
            LOG.info("syncModule not native module");
        }
    }

    /**
     * This is false for any model that is not an OhosModuleModel, before the add-on and native
     * checks run.
     */
    private boolean isHarmonyNativeProject(ModuleModel moduleModel) {
        if (moduleModel instanceof OhosModuleModel) {
            boolean isHarmonyProject = ProjectUtil.isAddOnModule((OhosModuleModel) moduleModel);
            return isHarmonyProject && ((OhosModuleModel) moduleModel).isNativeModule();
        }
        return false;
    }
}
