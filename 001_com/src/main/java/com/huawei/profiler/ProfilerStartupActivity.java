/*
 * Prepares the profiler when a project opens by registering the trace adapter, fetching the DB
 * cache instance, installing a popup agent and then deleting the cached trace and perf database
 * directories. The popup agent sends each single-line message to a modal dialog shown through the
 * application, so code elsewhere can raise dialogs without touching Swing itself.
 */
package com.huawei.profiler;

import com.huawei.deveco.sdkmanager.core.util.FileUtils;
import com.huawei.profiler.core.datahandler.consumer.DBCache;
import com.huawei.profiler.core.utils.LogPrinter;
import com.huawei.profiler.core.utils.PathUtil;
import com.huawei.profiler.core.utils.common.IpopupAgent;
import com.huawei.profiler.core.utils.common.PopupAgent;
import com.huawei.profiler.core.utils.trace.TraceUtils;
import com.huawei.profiler.view.common.dialog.SingleLineDialog;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * InitInterface of profiler plugin, will be called when active all plugin.
 *
 */
public class ProfilerStartupActivity implements StartupActivity {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(ProfilerStartupActivity.class);

    @Override
    public void runActivity(@NotNull Project project) {
        LOGGER.info("ProfilerStartupActivity.runActivity");
        TraceUtils.registerTraceAdapter();
        // The returned instance is discarded; the call is made only for whatever getInstance does
        // when first reached.
        DBCache.getInstance();
        preparePopupAgent();
        clearCaches();
    }

    /**
     * delete the cached trace and perf db directories
     */
    private void clearCaches() {
        List<File> tempFiles = new ArrayList<>();
        tempFiles.add(new File(PathUtil.getTraceDbDir()));
        tempFiles.add(new File(PathUtil.getPerfDbDir()));
        // Each directory is handled on its own, so a failed delete is logged and the loop still
        // goes on to the next one; a missing directory is skipped.
        for (File tempFile : tempFiles) {
            if (tempFile.exists()) {
                try {
                    FileUtils.deleteFileOrDir(tempFile.toPath());
                } catch (IOException exception) {
                    try {
                        // getCanonicalPath can throw IOException itself, hence the nested try,
                        // whose fallback message leaves out the path.
                        LOGGER.warn("delete file {} failed!", tempFile.getCanonicalPath());
                    } catch (IOException e) {
                        LOGGER.warn("get tempFile path failed!");
                    }
                }
            }
        }
    }

    /**
     * register popup agent.
     */
    private void preparePopupAgent() {
        PopupAgent.registerPopup(new MyPopupAgent());
    }

    private static class MyPopupAgent implements IpopupAgent {
        @Override
        public void popupSingleLine(PopupAgent.PopupLevel popupLevel, String message) {
            // invokeAndWait runs the lambda on the event dispatch thread and blocks the calling
            // thread until dialog.show() returns, so callers on background threads wait for the
            // dialog.
            ApplicationManager.getApplication().invokeAndWait(() -> {
                SingleLineDialog dialog = new SingleLineDialog(popupLevel, message);
                dialog.show();
            });
        }
    }
}
