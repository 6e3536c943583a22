/*
 * Prepares the "ohosCreateAbility" flow. It writes default ability parameters into the shared map,
 * then builds one template from the map's provider, category and template name and appends it to
 * the list. It asks for an ADD_ABILITY sync after rendering. InitModuleTemplate also uses it to
 * add a module's first ability.
 */
package com.huawei.deveco.projectmgmt.ohos.template.render.init;

import com.huawei.deveco.projectmgmt.ohos.template.Template;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.intellij.openapi.util.text.StringUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The helper class for rendering ability template
 *
 */
public class InitAbilityTemplate implements InitTemplate{
    /**
     * Compared with the render "action" parameter when a sync request is chosen.
     */
    private static final String EVENT_OHOS_CREATE_ABILITY = "ohosCreateAbility";

    @NotNull
    @Override
    public String getInitTemplateKey() {
        return EVENT_OHOS_CREATE_ABILITY;
    }

    /**
     * Updates list of templates for rendering by adding an ability template
     *
     * @param templates          list of templates for rendering
     * @param renderParameterMap map with parameters for rendering
     */
    @Override
    public void initRenderTemplate(@NotNull List<Template> templates, @NotNull RenderHashMap renderParameterMap) {
        // Defaults must be filled first, because the "category" read next may come only from them.
        initAbilityParameters(renderParameterMap);
        Template abilityTemplate = TemplateUtil.createTemplate(renderParameterMap.getString("templateProviderName"),
                renderParameterMap.getString("category"), renderParameterMap.getString("templateName"));
        templates.add(abilityTemplate);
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
        String abilityName = "MainAbility";
        // In stage mode the name follows the module. For example, moduleName "entry" gives
        // "entryAbility", which is capitalized to "EntryAbility"; any other apiType keeps
        // "MainAbility".
        if ("stageMode".equals(renderParameterMap.getString("apiType"))) {
            String moduleName = renderParameterMap.getString("moduleName");
            abilityName = StringUtil.capitalize(moduleName + "Ability");
        }
        // putIfAbsent keeps any value the caller already supplied, so these are only fallbacks.
        renderParameterMap.putIfAbsent("abilityName", abilityName);
        renderParameterMap.putIfAbsent("superVisualEnable", false);
        renderParameterMap.putIfAbsent("category", Category.ABILITY.value());
        renderParameterMap.putIfAbsent("visible", false);
        // hasSkill defaults to true only when moduleType is exactly "entry", as read from the map
        // at this moment.
        renderParameterMap.putIfAbsent("hasSkill",
            "entry".equals(renderParameterMap.getString("moduleType")));
    }
}
