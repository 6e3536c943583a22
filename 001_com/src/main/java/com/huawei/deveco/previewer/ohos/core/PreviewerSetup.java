/*
 * When a project model is set up, adds a sync listener to it so that the preview UI hears when a
 * project sync ends.
 */
package com.huawei.deveco.previewer.ohos.core;

import com.huawei.deveco.previewer.ohos.ui.PreviewUI;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.listener.OhosSyncDataListener;
import com.huawei.deveco.projectmodel.ohos.sync.listener.OhosSyncListenerManager;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.ProjectSetUp;

import org.jetbrains.annotations.NotNull;

public class PreviewerSetup implements ProjectSetUp {
    @Override
    public void projectSetUp(@NotNull ProjectModel projectModel) {
        OhosSyncListenerManager manager = OhosSyncListenerManager.getInstance(projectModel);

        // 监听器注入
        manager.addListener(new SyncDataListener());
    }

    /**
     * Sync data listener.
     */
    private static class SyncDataListener implements OhosSyncDataListener {
        @Override
        public void syncSucceed(@NotNull ProjectModel projectModel) {
            PreviewUI.getInstance(projectModel.getProject()).ifPresent(PreviewUI::onSyncFinished);
        }

        @Override
        public void syncFailed(@NotNull ProjectModel projectModel, @NotNull String errorMsg) {
            // A failed sync takes the same path as a successful one, so PreviewUI.onSyncFinished
            // runs for either outcome and the error message is not used. If the project has no
            // PreviewUI, nothing happens.
            PreviewUI.getInstance(projectModel.getProject()).ifPresent(PreviewUI::onSyncFinished);
        }
    }
}
