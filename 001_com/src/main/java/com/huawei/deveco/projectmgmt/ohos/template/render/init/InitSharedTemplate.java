/*
 * Handles the "CreateShared" action. It adjusts two render parameters, appends one shared-category
 * template chosen by the map's provider and template name, and requests an add-module sync.
 */
package com.huawei.deveco.projectmgmt.ohos.template.render.init;

import com.huawei.deveco.projectmgmt.ohos.template.Template;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class InitSharedTemplate implements InitTemplate {
    @Override
    @NotNull
    public String getInitTemplateKey() {
        return "CreateShared";
    }

    @Override
    public void initRenderTemplate(@NotNull List<Template> templates, @NotNull RenderHashMap renderParameterMap) {
        // Parameters are adjusted before the template is built so that the template sees them.
        initSharedParameters(renderParameterMap);
        Template template = TemplateUtil.createTemplate(renderParameterMap.getString("templateProviderName"),
            Category.SHARED.value(), renderParameterMap.getString("templateName"));
        templates.add(template);
    }

    @Override
    public SyncRequest getSyncRequest() {
        return SyncRequest.ADD_MODULE;
    }

    private void initSharedParameters(@NotNull RenderHashMap renderPrameterMap) {
        // Forced off with put, which overrides a caller's true, while superVisualEnable keeps any
        // value the caller supplied.
        renderPrameterMap.put("createOhosTest", false);
        renderPrameterMap.putIfAbsent("superVisualEnable", false);
    }

}
