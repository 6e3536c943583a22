/*
 * Handles the "CreateVisual" action by appending one page-category template named "Visual" from
 * the map's template provider, and reports an add-page sync like the plain page initialiser.
 */
package com.huawei.deveco.projectmgmt.ohos.template.render.init;

import com.huawei.deveco.projectmgmt.ohos.template.Template;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class InitVisualTemplate implements InitTemplate {
    @Override
    @NotNull
    public String getInitTemplateKey() {
        return "CreateVisual";
    }

    @Override
    public void initRenderTemplate(@NotNull List<Template> templates, @NotNull RenderHashMap renderParameterMap) {
        templates.add(createVisualTemplate(renderParameterMap));
    }

    @Override
    public SyncRequest getSyncRequest() {
        return SyncRequest.ADD_PAGE;
    }

    private Template createVisualTemplate(@NotNull RenderHashMap renderParameterMap) {
        // No defaults are set here, so the provider must already be in the map. The category
        // matches InitPageTemplate; only the template name differs.
        return TemplateUtil.createTemplate(renderParameterMap.getString("templateProviderName"), Category.PAGE.value(),
            "Visual");
    }

}
