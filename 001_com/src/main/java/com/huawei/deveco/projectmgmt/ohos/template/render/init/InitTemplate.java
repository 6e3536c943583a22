/*
 * Contract for an initialiser bound to one action key. shouldRender selects it, initRenderTemplate
 * appends templates and may fill the shared parameter map, getSyncRequest names the follow-up
 * sync, and getRenderProject returns the project to act on.
 */
package com.huawei.deveco.projectmgmt.ohos.template.render.init;

import com.huawei.deveco.projectmgmt.ohos.template.Template;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface InitTemplate {
    @NotNull
    String getInitTemplateKey();

    void initRenderTemplate(@NotNull List<Template> templates, @NotNull RenderHashMap renderParameterMap);

    default boolean shouldRender(RenderHashMap renderParameterMap) {
        // Default selection: the map's "action" must equal this key exactly.
        return getInitTemplateKey().equals(renderParameterMap.getString("action"));
    }

    SyncRequest getSyncRequest();

    default Project getRenderProject(@NotNull RenderHashMap renderParameterMap) {
        // Returns null for a missing entry or for any value that is not a Project.
        Object projectObject = renderParameterMap.get("keyProject");
        if(!(projectObject instanceof Project)) {
            return null;
        }
        return (Project) projectObject;
    }
}
