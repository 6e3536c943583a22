/*
 * Editor banner for a changed hvigor-config.json5 that shows a localized message and an Install
 * Now link. Clicking the link starts a project sync with the SyncRequest given at construction.
 */
package com.huawei.deveco.build.ohos.notification.edit;

import com.huawei.deveco.build.ohos.OhosBuildBundle;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.ui.EditorNotificationPanel;

import org.jetbrains.annotations.NotNull;

/**
 * summary of the class: 构建配置文件变化通知面板
 */
public class HvigorConfigJson5ChangedNotificationPanel extends EditorNotificationPanel implements Disposable {
    private static final String INSTALL_NOW = "Install Now";
    private static final long serialVersionUID = 6836350561876490144L;

    /**
     * 构建配置文件变化通知
     *
     * @param project     工程对象
     * @param syncRequest 同步请求类型
     */
    public HvigorConfigJson5ChangedNotificationPanel(@NotNull Project project, @NotNull SyncRequest syncRequest) {
        this.setText(OhosBuildBundle.message("hvigor.editor.notification.config.json5.change"));
        // The project and sync request are captured when the panel is built, and every click
        // starts a new sync with them.
        createActionLabel(INSTALL_NOW, () -> OhosSyncInvoker.getInstance().doSync(project, syncRequest));
    }

    @Override
    public void dispose() {
    }

}
