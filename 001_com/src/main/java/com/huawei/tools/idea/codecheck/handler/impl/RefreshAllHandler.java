/*
 * Handles the "RefreshResult" browser query by checking again every file that currently has cached
 * defects. onQuery validates the configuration and resolves each cached path to a VirtualFile
 * inside a read action. It then clears both the defect cache and the file path cache before
 * queuing the check. The queued step first saves all documents and then runs the check task with
 * default FixParams.
 */
package com.huawei.tools.idea.codecheck.handler.impl;

import com.huawei.tools.idea.codecheck.actions.CheckBaseAction;
import com.huawei.tools.idea.codecheck.components.CodeCheckManager;
import com.huawei.tools.idea.codecheck.handler.AbstractCefQueryHandler;
import com.huawei.tools.idea.codecheck.model.CodeMarsResult;
import com.huawei.tools.idea.codecheck.model.FixParams;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * Handler method for refreshing all files which have been checked before
 */
public final class RefreshAllHandler extends AbstractCefQueryHandler {
    private static final Logger LOGGER = Logger.getInstance(RefreshAllHandler.class);

    /**
     * init
     */
    public static void init() {
        RefreshAllHandler handler = new RefreshAllHandler();
        handler.register("RefreshResult");
    }

    @Override
    public void onQuery(@NotNull Project project, @NotNull String data,
                        @NotNull CefQueryCallback callback) {
        if (!CheckBaseAction.isConfigFileValid(project)) {
            return;
        }
        CodeCheckManager checkManager = CodeCheckManager.getInstance(project);
        Map<String, CodeMarsResult.DefectFile> defectsCache = checkManager.getDefectsCache();
        // With nothing cached there is no file to check again, so the query ends here.
        if (defectsCache.isEmpty()) {
            LOGGER.warn("defectsCache is empty, refresh all fail");
            return;
        }
        List<VirtualFile> virtualFiles = new ArrayList<>();
        // The cache keys are file paths, and paths that no longer resolve are logged and left out
        // of the run.
        defectsCache.keySet().forEach(path -> {
            VirtualFile virtualFile = ApplicationManager.getApplication()
                .runReadAction((Computable<VirtualFile>) () -> LocalFileSystem.getInstance().findFileByPath(path));
            if (virtualFile == null) {
                LOGGER.warn(String.format(Locale.ROOT, "get null virtualFile from path: %s", path));
                return;
            }
            virtualFiles.add(virtualFile);
        });
        // The caches are cleared only after the keys have been turned into virtualFiles, because
        // the paths come from this cache.
        defectsCache.clear();
        checkManager.getFilePathCache().clear();
        ApplicationManager.getApplication().invokeLater(() -> {
            // Saving first writes unsaved editor changes to disk, so the check sees the current
            // text.
            FileDocumentManager.getInstance().saveAllDocuments();
            CheckBaseAction.doCheckTask(virtualFiles.toArray(new VirtualFile[0]), project, new FixParams());
        });
    }
}
