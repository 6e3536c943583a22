/*
 * Sync-failure banner with two links: one reruns the sync using the request the panel was built
 * with, the other reveals the IDE log file in the system file manager.
 */
package com.huawei.deveco.build.ohos.notification.panel;

import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.intellij.ide.actions.RevealFileAction;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class SyncProblemNotificationPanel extends BuildNotificationPanel implements Disposable, Serializable {
    private static final long serialVersionUID = -2234009903268358867L;
    private static final String ACTION_LABEL_TEXT = "Try Again";

    SyncProblemNotificationPanel(@NotNull Project project, @NotNull String text, 
            @NotNull SyncRequest syncRequest) {
        super(text);

        // The project and request are captured in the lambda, so each click starts a new sync of
        // the same kind.
        createActionLabel(ACTION_LABEL_TEXT, () -> OhosSyncInvoker.getInstance().doSync(project, syncRequest));

        createActionLabel("Show Log in " + RevealFileAction.getFileManagerName(), () -> {
            // The path is resolved at click time, inside the IDE log directory.
            File logFile = new File(PathManager.getLogPath(), "idea.log");
            RevealFileAction.openFile(logFile);
        });
    }

    @Override
    public void dispose() {
        
    }
}
