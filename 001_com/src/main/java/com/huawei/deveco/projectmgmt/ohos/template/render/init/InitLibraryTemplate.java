/*
 * Prepares the "CreateLibrary" flow. It sets library parameters in the shared map, adds one
 * library-category template chosen by the map's provider and template name, and requests an
 * ADD_MODULE sync after rendering.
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
 * InitLibraryTemplate
 *
 */
public class InitLibraryTemplate implements InitTemplate{
    private static final String PAGE_PACKAGE_NAME = "pagePackageName";
    /**
     * Default for the pagePackageName parameter when the caller gives none.
     */
    private static final String DEFAULT_PAGE_PACKAGE_NAME = "MainPage";

    @NotNull
    @Override
    public String getInitTemplateKey() {
        return "CreateLibrary";
    }

    @Override
    public void initRenderTemplate(@NotNull List<Template> templates, @NotNull RenderHashMap renderParameterMap) {
        initLibraryParameters(renderParameterMap);
        // The category is fixed to the library value, unlike InitAbilityTemplate, which reads it
        // from the map.
        Template cardTemplate = TemplateUtil.createTemplate(renderParameterMap.getString("templateProviderName"),
            Category.LIBRARY.value(), renderParameterMap.getString("templateName"));
        templates.add(cardTemplate);
    }

    @Override
    public SyncRequest getSyncRequest() {
        return SyncRequest.ADD_MODULE;
    }

    /**
     * Initializes template parameters
     *
     * @param renderParameterMap map with parameters for rendering
     */
    private void initLibraryParameters(@NotNull RenderHashMap renderParameterMap) {
        // put rather than putIfAbsent overrides any caller value, so a library never gets the test
        // module.
        renderParameterMap.put("createOhosTest", false);
        renderParameterMap.putIfAbsent("superVisualEnable", false);
        // Caller-supplied superVisualEnable and page package values are kept.
        renderParameterMap.putIfAbsent(PAGE_PACKAGE_NAME, DEFAULT_PAGE_PACKAGE_NAME);
    }
}
