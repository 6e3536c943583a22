/*
 * Once the project opens, forwards each configuration-change message published on the project's
 * message bus to LspModuleConfiguration for this project.
 */
package com.huawei.ace.lsp.imp;

import com.google.gson.JsonArray;
import com.huawei.deveco.common.message.editor.ConfigChangeListener;
import com.huawei.deveco.common.message.editor.ConfigChangeTopic;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.project.Project;

public class AceServerProjectComponent implements ProjectComponent, Disposable {
    /**
     * The project whose message bus is subscribed to and whose LSP configuration each message
     * updates.
     */
    private final Project myProject;

    protected AceServerProjectComponent(Project project) {
        myProject = project;
    }

    @Override
    public void dispose() {

    }

    @Override
    public void projectOpened() {
        // 监听配置修改消息
        myProject.getMessageBus().connect().subscribe(ConfigChangeTopic.CONFIG_CHANGE_TOPIC, new ConfigChangeListener() {
            @Override
            public void configChanged(JsonArray jsonArray) {
                // Null payloads are dropped, so changeLspConfig is only ever called with an actual
                // JSON array.
                if (jsonArray != null) {
                    LspModuleConfiguration.changeLspConfig(myProject, jsonArray);
                }
            }
        });
    }
}
