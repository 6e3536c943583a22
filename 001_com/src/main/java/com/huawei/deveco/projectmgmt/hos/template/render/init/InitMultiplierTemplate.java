/*
 * Adds one template for the createMultiplier action, taking the provider, category and template
 * name from the RenderHashMap. Because the category is read from the map rather than fixed, the
 * caller decides which kind of template is produced. getSyncRequest reports ADD_ABILITY.
 */
package com.huawei.deveco.projectmgmt.hos.template.render.init;

import com.huawei.deveco.projectmgmt.ohos.template.Template;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.render.init.InitTemplate;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * create multiplier template
 */
public class InitMultiplierTemplate implements InitTemplate {
    /**
     * initialize the multiplier template
     *
     * @param templates templates
     * @param renderHashMap renderParameterMap
     */
    public void initRenderTemplate(@NotNull List<Template> templates, @NotNull RenderHashMap renderHashMap) {
        // add multiplier template
        Template abilityTemplate = TemplateUtil.createTemplate(
                renderHashMap.getString("templateProviderName"),
                renderHashMap.getString("category"),
                renderHashMap.getString("templateName"));
        // Appends rather than replaces, so templates that were already in the list stay ahead of
        // this one.
        templates.add(abilityTemplate);
    }

    /**
     * Custom template initialization keywords
     *
     * @return String
     */
    @NotNull
    public String getInitTemplateKey() {
        return "createMultiplier";
    }

    /**
     * Sync information
     *
     * @return SyncRequest
     */
    public SyncRequest getSyncRequest() {
        // Returns the same request as the voice abilities config file initializer, so both actions
        // are synced as an ability addition.
        return SyncRequest.ADD_ABILITY;
    }
}
