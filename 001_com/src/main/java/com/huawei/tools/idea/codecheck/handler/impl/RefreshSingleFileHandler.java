/*
 * Handles the "RefreshSingleResult" browser query by checking one file again. The payload is a
 * JSON object whose "filePath" field names the file, and that path is resolved to a VirtualFile
 * inside a read action. The manager's file path cache is then cleared, and the check is queued on
 * the event thread after all documents are saved. Unlike the refresh of all files, this one leaves
 * the defect cache as it is.
 */
package com.huawei.tools.idea.codecheck.handler.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.tools.idea.codecheck.actions.CheckBaseAction;
import com.huawei.tools.idea.codecheck.components.CodeCheckManager;
import com.huawei.tools.idea.codecheck.handler.AbstractCefQueryHandler;
import com.huawei.tools.idea.codecheck.model.FixParams;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * Handler method for refreshing single file
 */
public final class RefreshSingleFileHandler extends AbstractCefQueryHandler {
    private static final Logger LOGGER = Logger.getInstance(RefreshSingleFileHandler.class);
    /**
     * Field of the payload object that holds the path of the file to check again.
     */
    private static final String OBJECT_KEY = "filePath";

    /**
     * init
     */
    public static void init() {
        RefreshSingleFileHandler handler = new RefreshSingleFileHandler();
        handler.register("RefreshSingleResult");
    }

    @Override
    public void onQuery(@NotNull Project project, @NotNull String data,
                        @NotNull CefQueryCallback callback) {
        if (!CheckBaseAction.isConfigFileValid(project)) {
            return;
        }
        JSONObject jsonObject;
        try {
            // fastjson throws JSONException on malformed text, and the refresh then ends without
            // answering the callback.
            jsonObject = JSON.parseObject(data);
        } catch (JSONException exception) {
            LOGGER.warn("error parse data to JsonObject, refresh fail");
            return;
        }
        // getString returns null when the field is absent, which ends the query below.
        String filePath = jsonObject.getString(OBJECT_KEY);
        if (filePath == null) {
            LOGGER.warn("get null filePath from data, refresh fail");
            return;
        }
        VirtualFile fileByPath = ApplicationManager.getApplication()
            .runReadAction((Computable<VirtualFile>) () -> LocalFileSystem.getInstance().findFileByPath(filePath));
        if (fileByPath == null) {
            LOGGER.warn("get null VirtualFile by filePath");
            return;
        }
        // Only the file path cache is cleared, and the defect cache keeps its entries for other
        // files.
        CodeCheckManager.getInstance(project).getFilePathCache().clear();
        ApplicationManager.getApplication().invokeLater(() -> {
            FileDocumentManager.getInstance().saveAllDocuments();
            // Default FixParams run a plain check of just this one file.
            CheckBaseAction.doCheckTask(new VirtualFile[] {fileByPath}, project, new FixParams());
        });
    }
}
