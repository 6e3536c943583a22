/*
 * Shows a JCEF dialog listing files whose local copy differs from an incoming one, and lets the
 * user open a diff for each to merge them. The web view calls LoadNeedMergeFiles to get the list,
 * ShowDiff with a compare id to open the IDE diff viewer, and CancelDialog to close. After showing
 * a diff, the comparison is run again and the refreshed list is sent back, so the isDiff flags
 * reflect merges made there. Closing while any file still differs asks for confirmation first.
 */
package com.huawei.deveco.projectmgmt.ohos.dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.ohos.cef.CancelDialogHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.FilesToCompare;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.intellij.diff.DiffDialogHints;
import com.intellij.diff.DiffManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JComponent;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog listing conflicting files that need to be merged
 */
public class FileConflictDialog extends JcefDialog {
    private static final Logger LOGGER = Logger.getInstance(ProjectStructureDialog.class);

    /**
     * Read by both handlers and by doCancelAction. Entries are never added or removed here; only
     * each entry's diff state changes.
     */
    private final List<FilesToCompare> needMerges;

    private final ProjectModel projectModel;

    /**
     * constructor
     *
     * @param needMerges  need to merge files
     * @param projectModel project model
     */
    public FileConflictDialog(List<FilesToCompare> needMerges, ProjectModel projectModel) {
        super("OpenMergeConflicts");
        this.needMerges = needMerges;
        this.projectModel = projectModel;
        setSize(700, 450);
        this.rootPanel.setMinimumSize(new Dimension(300, 100));
        this.rootPanel.setPreferredSize(new Dimension(700, 450));
        this.setTitle(ProjectMgmtBundle.message("import.AppScope.dialog.title"));
        // The keys must match the query names the web page sends.
        final Map<String, CefQueryHandler> cefQueryHandlerMap = new HashMap<>();
        cefQueryHandlerMap.put("LoadNeedMergeFiles", new LoadNeedMergeFilesHandler());
        cefQueryHandlerMap.put("CancelDialog", new CancelDialogHandler(this, this.rootPanel));
        cefQueryHandlerMap.put("ShowDiff", new ShowDiffHandler());
        // initJCEF is called last, once all three handlers are in the map.
        this.initJCEF(cefQueryHandlerMap);
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return this.rootPanel;
    }

    @Override
    public void doCancelAction() {
        // Counts the entries that still differ. When the count is zero the dialog closes without
        // asking.
        long count = needMerges.stream().filter(FilesToCompare::isDiff).count();
        if (count > 0) {
            int isOk = Messages.showOkCancelDialog(this.projectModel.getProject(),
                    ProjectMgmtBundle.message("import.AppScope.message.content"),
                    ProjectMgmtBundle.message("import.AppScope.message.title"),
                    ProjectMgmtBundle.message("module.check.yes.text"),
                    ProjectMgmtBundle.message("module.check.no.text"),
                    null);
            // Any answer other than OK, including closing the message box, keeps the dialog open.
            if (isOk == Messages.OK) {
                super.doCancelAction();
            }
        } else {
            super.doCancelAction();
        }
    }

    /**
     * Load need to merge files handler
     */
    private class LoadNeedMergeFilesHandler implements CefQueryHandler {

        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef load need to merge files");
            List<JSONObject> result = getJsonObjects();
            callback.success(JSON.toJSONString(result));
        }
    }

    @Nullable
    private List<JSONObject> getJsonObjects() {
        // Each entry becomes {id, file, isDiff}. Entries whose local file has no canonical path
        // become null and are filtered out. For example, with project path /p, a file
        // /p/AppScope/app.json is shown as "app.json(/AppScope/app.json)".
        return this.needMerges.stream().map(item -> {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", item.getCompareId());
            VirtualFile localFile = item.getLocalFile();
            String canonicalPath = localFile.getCanonicalPath();
            if (StringUtil.isEmpty(canonicalPath)) {
                return null;
            }
            String relativePath = localFile.getName() + "("
                    + canonicalPath.replace(this.projectModel.getProjectPath(), "") + ")";
            jsonObject.put("file", relativePath);
            jsonObject.put("isDiff", item.isDiff());
            return jsonObject;
        }).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * show diff dialog handler
     */
    private class ShowDiffHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef show diff dialog");
            // The data is the compare id, and the first entry with a matching id is used.
            Optional<FilesToCompare> first = needMerges.stream()
                    .filter(item -> item.getCompareId().equals(data))
                    .findFirst();
            if (first.isEmpty()) {
                // Sends error code 0 and a message back to the web view.
                callback.failure(0, "The file was not found.");
                return;
            }
            FilesToCompare compare = first.get();
            // The diff work is queued with invokeLater under the dialog's modality state, so it
            // can run while this modal dialog is open.
            ApplicationManager.getApplication().invokeLater(() -> {
                DiffManager.getInstance()
                        .showDiff(projectModel.getProject(), compare.createMutable(), DiffDialogHints.DEFAULT);
                // compareFile runs once showDiff returns, and the rebuilt list, with updated
                // isDiff values, is the success reply.
                compare.compareFile();
                callback.success(JSON.toJSONString(getJsonObjects()));
            }, ModalityState.stateForComponent(rootPanel));
        }
    }
}
