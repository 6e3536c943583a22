/*
 * Handles the "CreateWorker" action. It defaults the template provider, then appends one
 * extension-ability-category template named "Worker" and requests an add-worker sync.
 */
package com.huawei.deveco.projectmgmt.ohos.template.render.init;

import com.huawei.deveco.projectmgmt.ohos.template.Template;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class InitWorkerTemplate implements InitTemplate {
    @Override
    @NotNull
    public String getInitTemplateKey() {
        return "CreateWorker";
    }

    @Override
    public void initRenderTemplate(@NotNull List<Template> templates, @NotNull RenderHashMap renderParameterMap) {
        templates.add(createWorkerTemplate(renderParameterMap));
    }

    @Override
    public SyncRequest getSyncRequest() {
        return SyncRequest.ADD_WORKER;
    }

    private Template createWorkerTemplate(@NotNull RenderHashMap renderParameterMap) {
        // Runs before the lookup, so a map without "templateProviderName" resolves against "ohos".
        initWorkerParameters(renderParameterMap);
        return TemplateUtil.createTemplate(renderParameterMap.getString("templateProviderName"),
            Category.EXTENSION_ABILITY.value(), "Worker");
    }

    private void initWorkerParameters(@NotNull RenderHashMap renderParameterMap) {
        // putIfAbsent leaves a provider the caller chose in place.
        renderParameterMap.putIfAbsent("templateProviderName", "ohos");
    }

}
