/*
 * Before any sync of an OHOS project model, writes every unsaved editor document to disk so the
 * sync reads current file contents, and logs how long the save took.
 */
package com.huawei.deveco.projectmgmt.ohos.sync;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.PreSync;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Provides the implementation for the ability to save files before syncing the project.
 */
public class SaveDocumentsStep implements PreSync {
    private static final Logger LOG = Logger.getInstance(SaveDocumentsStep.class);

    @Override
    public void checkStatus(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        if (!(projectModel instanceof OhosProjectModel)) {
            return;
        }
        // saveAllDocuments has to run on the event thread. invokeAndWait also holds the sync
        // thread until the save finishes, so no stale content is read.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            long startTime = System.currentTimeMillis();
            FileDocumentManager.getInstance().saveAllDocuments();
            LOG.info(String.format(Locale.ENGLISH, "SaveDocumentsStep finished in %1$s", StringUtil.formatDuration(System.currentTimeMillis() - startTime)));
        });
    }
}
