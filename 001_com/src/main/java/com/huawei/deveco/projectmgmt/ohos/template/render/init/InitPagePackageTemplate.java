/*
 * Supplies the library-category template for the "CreatePagePackage" action. It appends one
 * template built from the map's template provider name and a fixed template name, then reports an
 * add-page sync request. It writes nothing into the render map, so any value the template needs
 * must already be there.
 */
package com.huawei.deveco.projectmgmt.ohos.template.render.init;

import com.huawei.deveco.projectmgmt.ohos.template.Template;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class InitPagePackageTemplate implements InitTemplate {
    private static final String NPM_LIBRARY_TEMPLATE_NAME = "Static Library";
    @Override
    @NotNull
    public String getInitTemplateKey() {
        return "CreatePagePackage";
    }

    @Override
    public void initRenderTemplate(@NotNull List<Template> templates, @NotNull RenderHashMap renderParameterMap) {
        templates.add(createPagePackageTemplate(renderParameterMap));
    }

    @Override
    public SyncRequest getSyncRequest() {
        return SyncRequest.ADD_PAGE;
    }

    /**
     * The provider comes from the map, but the category and name are fixed, so one provider always
     * resolves to the same library template.
     */
    private Template createPagePackageTemplate(@NotNull RenderHashMap renderParameterMap) {
        return TemplateUtil.createTemplate(renderParameterMap.getString("templateProviderName"), Category.LIBRARY.value(),
            NPM_LIBRARY_TEMPLATE_NAME);
    }

}
