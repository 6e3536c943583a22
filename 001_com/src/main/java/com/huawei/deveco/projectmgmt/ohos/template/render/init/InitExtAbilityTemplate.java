/*
 * Prepares the "CreateExtAbility" flow. It adds one extension-ability template named by the map's
 * "templateName" and provider, and requests an ADD_ABILITY sync after rendering.
 */
package com.huawei.deveco.projectmgmt.ohos.template.render.init;

import com.huawei.deveco.projectmgmt.ohos.template.Template;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * InitExtAbilityTemplate
 *
 */
public class InitExtAbilityTemplate implements InitTemplate{
    @NotNull
    @Override
    public String getInitTemplateKey() {
        return "CreateExtAbility";
    }

    @Override
    public void initRenderTemplate(@NotNull List<Template> templates, @NotNull RenderHashMap renderParameterMap) {
        // The category default is written to the map before the template is built, so templates
        // can read it.
        initAbilityParameters(renderParameterMap);
        // The category is fixed to the extension-ability value here, whatever the map's "category"
        // holds.
        Template extensionTemplate = TemplateUtil.createTemplate(renderParameterMap.getString("templateProviderName"),
                Category.EXTENSION_ABILITY.value(), renderParameterMap.getString("templateName"));
        templates.add(extensionTemplate);
    }

    @Override
    public SyncRequest getSyncRequest() {
        return SyncRequest.ADD_ABILITY;
    }

    /**
     * Initializes template parameters with default values
     *
     * @param renderParameterMap map with parameters for rendering
     */
    private void initAbilityParameters(@NotNull RenderHashMap renderParameterMap) {
        // putIfAbsent leaves a category the caller already supplied unchanged.
        renderParameterMap.putIfAbsent("category", Category.EXTENSION_ABILITY.value());
    }
}
