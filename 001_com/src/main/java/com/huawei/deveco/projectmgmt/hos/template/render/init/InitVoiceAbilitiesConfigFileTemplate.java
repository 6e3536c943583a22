/*
 * Adds one template for the createVoiceAbilitiesConfigFile action, taking the provider, category
 * and template name directly from the RenderHashMap without writing defaults. getSyncRequest
 * reports ADD_ABILITY, the same as the multiplier initializer.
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
 * 在Template下添加Voice Abilities的配置文件
 *
 */
public class InitVoiceAbilitiesConfigFileTemplate implements InitTemplate {
    @NotNull
    public String getInitTemplateKey() {
        return "createVoiceAbilitiesConfigFile";
    }

    public void initRenderTemplate(@NotNull List<Template> templates, @NotNull RenderHashMap renderParameterMap) {
        // add voice abilities config file template
        Template abilityTemplate = TemplateUtil.createTemplate(
                renderParameterMap.getString("templateProviderName"),
                renderParameterMap.getString("category"),
                renderParameterMap.getString("templateName"));
        // Appends one entry, so templates that were already in the list are kept.
        templates.add(abilityTemplate);
    }

    public SyncRequest getSyncRequest() {
        // The sync request is fixed and does not depend on the category the caller supplied.
        return SyncRequest.ADD_ABILITY;
    }
}
