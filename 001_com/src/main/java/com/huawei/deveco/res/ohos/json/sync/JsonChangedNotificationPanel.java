/*
 * Editor banner that shows a localized message about a config.json change, plus a Sync Now link.
 * Clicking the link passes the project and the SyncRequest captured at construction to
 * OhosSyncInvoker.doSync.
 */
package com.huawei.deveco.res.ohos.json.sync;

import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.ui.EditorNotificationPanel;

import org.jetbrains.annotations.NotNull;

/**
 * 编辑通知栏
 *
 */
public class JsonChangedNotificationPanel extends EditorNotificationPanel implements Disposable {
    private static final long serialVersionUID = 6836350561876490144L;
    /**
     * Used as the link text exactly as written; unlike the banner message, it does not come from
     * the resource bundle.
     */
    private static final String SYNC_NOW = "Sync Now";

    public JsonChangedNotificationPanel(@NotNull Project project, @NotNull SyncRequest syncRequest) {
        super();
        setText(ResourceEditorBundle.message("resource.editor.notification.config.json.change"));
        createActionLabel(SYNC_NOW, () -> OhosSyncInvoker.getInstance().doSync(project, syncRequest));
    }

    @Override
    public void dispose() {
    }
}
