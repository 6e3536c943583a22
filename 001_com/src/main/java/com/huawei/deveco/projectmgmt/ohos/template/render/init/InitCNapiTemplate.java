package com.huawei.deveco.projectmgmt.ohos.template.render.init;

import com.huawei.deveco.projectmgmt.ohos.template.Template;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The helper class for rendering native execute ability
 *
 */
public class InitCNapiTemplate implements InitTemplate {
    @NotNull
    @Override
    public String getInitTemplateKey() {
        return "CNapi";
    }

    /**
     * Updates list of templates for rendering by adding a native template
     *
     * @param templates          list of templates for rendering
     * @param renderParameterMap map with parameters for rendering
     */
    @Override
    public void initRenderTemplate(@NotNull List<Template> templates, @NotNull RenderHashMap renderParameterMap) {
        // The provider must be defaulted before the template is created. Category and template
        // name are fixed rather than read from the map.
        templates.add(createNativeTemplate(renderParameterMap));
    }

    @Override
    public SyncRequest getSyncRequest() {
        // After files open, RenderTask.syncData runs this sync for the "CNapi" action.
        return SyncRequest.MODIFY_DEPENDENCY;
    }

    /**
     * Creates the native template
     *
     * @param renderParameterMap map with parameters for rendering
     */
    private Template createNativeTemplate(@NotNull RenderHashMap renderParameterMap) {
        initNativeParameters(renderParameterMap);
        return TemplateUtil.createTemplate(renderParameterMap.getString("templateProviderName"),
            Category.EXTENSION_ABILITY.value(), "CNapi");
    }

    /**
     * Initializes template parameters with default values
     *
     * @param renderParameterMap map with parameters for rendering
     */
    private void initNativeParameters(@NotNull RenderHashMap renderParameterMap) {
        // "ohos" is used only when the caller gave no provider.
        renderParameterMap.putIfAbsent("templateProviderName", "ohos");
    }
}
