/*
 * Handles the "CreatePage" action by appending one page-category template named "Page", looked up
 * under the map's template provider name, and asks for an add-page sync. It sets no default
 * provider, so whatever getString returns for "templateProviderName" goes to the lookup unchanged.
 */
package com.huawei.deveco.projectmgmt.ohos.template.render.init;

import com.huawei.deveco.projectmgmt.ohos.template.Template;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class InitPageTemplate implements InitTemplate {
    @Override
    @NotNull
    public String getInitTemplateKey() {
        return "CreatePage";
    }

    @Override
    public void initRenderTemplate(@NotNull List<Template> templates, @NotNull RenderHashMap renderParameterMap) {
        templates.add(createPageTemplate(renderParameterMap));
    }

    @Override
    public SyncRequest getSyncRequest() {
        return SyncRequest.ADD_PAGE;
    }

    private Template createPageTemplate(@NotNull RenderHashMap renderParameterMap) {
        return TemplateUtil.createTemplate(renderParameterMap.getString("templateProviderName"), Category.PAGE.value(),
            "Page");
    }

}
