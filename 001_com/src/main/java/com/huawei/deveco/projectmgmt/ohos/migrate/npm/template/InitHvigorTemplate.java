/*
 * Registers an init template under the key "hvigor". When rendering, it appends one
 * project-category template named "Hvigor Package", taking its provider from the render
 * parameters, and it offers no sync request.
 */
package com.huawei.deveco.projectmgmt.ohos.migrate.npm.template;

import com.huawei.deveco.projectmgmt.ohos.template.Template;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.render.init.InitTemplate;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class InitHvigorTemplate implements InitTemplate {
    @NotNull
    @Override
    public String getInitTemplateKey() {
        return "hvigor";
    }

    @Override
    public void initRenderTemplate(@NotNull List<Template> templates, @NotNull RenderHashMap renderParameterMap) {
        // Adds to the caller's list rather than replacing it, so templates from other init steps
        // stay in place. The provider name is read from the "templateProviderName" render
        // parameter.
        templates.add(TemplateUtil.createTemplate(renderParameterMap.getString("templateProviderName"),
                Category.PROJECT.value(), "Hvigor Package"));
    }

    @Override
    public SyncRequest getSyncRequest() {
        return null;
    }
}
