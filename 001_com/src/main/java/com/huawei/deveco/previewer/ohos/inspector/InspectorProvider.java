/*
 * Contract for the inspector implementations that projects register under the
 * "com.huawei.ohos.inspectorProvider" extension point; each one is disposable.
 */
package com.huawei.deveco.previewer.ohos.inspector;

import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.extensions.ProjectExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public interface InspectorProvider extends Disposable {
    ProjectExtensionPointName<InspectorProvider> PROJECT_EXTENSION_POINT_NAME = new ProjectExtensionPointName<>(
        "com.huawei.ohos.inspectorProvider");

    void init(@NotNull Project project);

    void handleEvent(JSONObject parsedMessage);

    boolean isInspectorSupported(@NotNull Project project, @NotNull VirtualFile file);

    /**
     * Enabled decides whether the toggle can be clicked; opened tells callers whether
     * closeInspector is needed.
     */
    boolean isInspectorEnable();

    boolean isInspectorOpened();

    void openInspector();

    void closeInspector();

    void sendInspectorEventMessage(String event, String argsMessageString);

}
