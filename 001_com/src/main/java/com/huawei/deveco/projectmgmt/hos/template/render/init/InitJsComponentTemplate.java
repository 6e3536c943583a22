/*
 * Adds one component-category template for the CreateJsComponent action, taking the provider and
 * template name directly from the RenderHashMap. No defaults are written, so both values come only
 * from what the caller put in the map. getSyncRequest reports ADD_PAGE for this action.
 */
package com.huawei.deveco.projectmgmt.hos.template.render.init;

import com.huawei.deveco.projectmgmt.ohos.template.Template;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.render.init.InitTemplate;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * create js component template
 *
 */
public class InitJsComponentTemplate implements InitTemplate {

    @NotNull
    public String getInitTemplateKey() {
        return "CreateJsComponent";
    }

    /**
     * initRenderTemplate
     *
     * @param templates templates
     * @param renderParameterMap renderParameterMap
     */
    public void initRenderTemplate(@NotNull List<Template> templates, @NotNull
            RenderHashMap renderParameterMap) {
        // Appends to the list, so templates that were already added stay ahead of this one.
        templates.add(createPageTemplate(renderParameterMap));
    }

    public SyncRequest getSyncRequest() {
        // Reports a page addition even though the template is created in the component category.
        return SyncRequest.ADD_PAGE;
    }

    /**
     * create template
     *
     * @param renderParameterMap renderParameterMap
     * @return template
     */
    private Template createPageTemplate(@NotNull RenderHashMap renderParameterMap) {
        return TemplateUtil.createTemplate(
                renderParameterMap.getString("templateProviderName"),
                Category.COMPONENT.value(),
                renderParameterMap.getString("templateName"));
    }
}
