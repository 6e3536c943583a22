/*
 * Starts a debug session from the first configuration in the project's .vscode/launch.json. The
 * file is read as UTF-8 from the project base path and parsed with Gson. The first entry of its
 * configurations array is turned into a generic launch-argument object. That object is passed to
 * the subclass's createXDebugProcess while the session is being created. Problems before launch
 * throw runtime exceptions; an ExecutionException during session start is shown in an error
 * dialog.
 */
package com.huawei.bitfun.intellij.action;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.huawei.bitfun.intellij.start.XDebugSessionStartUtils;
import com.huawei.bitfun.intellij.utils.VirtualFileUtils;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.CommonUtils;
import com.huawei.bitfun.utils.ExceptionUtils;
import com.intellij.execution.ExecutionException;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XDebugSession;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public abstract class RunVSCodeLaunchJsonAction extends AnAction {

    /**
     * Path relative to the project base path, joined with forward slashes.
     */
    private static final String LAUNCH_JSON_REL_PATH =
        CodeCheckByPassUtils.joinWithForwardSlash(".vscode", "launch.json");

    /**
     * Subclasses build their debug process from the session and the parsed launch arguments; this
     * is called from inside the session-creation callback.
     */
    protected abstract DapXDebugProcess<?, ?> createXDebugProcess(XDebugSession session, Object launchArgs);

    @Override
    public void actionPerformed(@NotNull AnActionEvent ev) {
        Project project = ev.getProject();
        if (project == null) {
            throw CodeCheckByPassUtils.createRuntimeException("no project");
        }

        String basePath = project.getBasePath();
        if (basePath == null) {
            throw CodeCheckByPassUtils.createRuntimeException("no base path");
        }

        // The relative path is resolved against the base path, and the virtual file is found by
        // its string form; a missing file stops the action with an exception.
        Path launchJsonPath = CodeCheckByPassUtils.getPath(basePath, LAUNCH_JSON_REL_PATH);
        VirtualFile jsonVirtualFile = VirtualFileUtils.getVirtualFileByPath(launchJsonPath.toString());
        if (jsonVirtualFile == null) {
            throw CodeCheckByPassUtils.createRuntimeException("no file");
        }

        String content;
        try {
            content = new String(jsonVirtualFile.contentsToByteArray(), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            throw CodeCheckByPassUtils.createRuntimeException("io exception", ex);
        }

        Gson gson = new GsonBuilder().create();
        JsonObject rootObj = gson.fromJson(content, JsonObject.class);
        JsonArray configurations = rootObj.getAsJsonArray("configurations");
        // A missing or empty configurations array leaves nothing to launch, so the action fails
        // before any session is created.
        if (configurations == null || configurations.size() == 0) {
            throw CodeCheckByPassUtils.createRuntimeException("no launch args");
        }

        // Only the first configuration is used; with two entries in the array, the second is
        // ignored.
        JsonObject config = configurations.get(0).getAsJsonObject();
        // The JSON object is converted with the type from CommonUtils.getMapType, so subclasses
        // receive launch arguments without a fixed schema.
        Object launchArgs = gson.fromJson(config, CommonUtils.getMapType());
        try {
            XDebugSessionStartUtils.createXDebugSessionAndInit(project, xDebugSession ->
                createXDebugProcess(xDebugSession, launchArgs)
            );
        } catch (ExecutionException ex) {
            // The error dialog shows both the message and the stack trace.
            Messages.showErrorDialog(ExceptionUtils.getMsgAndTrace(ex), "Launch Error");
        }
    }
}
