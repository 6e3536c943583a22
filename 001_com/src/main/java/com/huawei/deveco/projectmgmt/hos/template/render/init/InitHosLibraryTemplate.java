/*
 * Handles the "hosCreateLibrary" action. It sets the signing help URL and compileSdkVersion 7 only
 * when they are absent, then queues one template in the library category named by templateName
 * under templateProviderName. The sync request reports that a module was added.
 */
package com.huawei.deveco.projectmgmt.hos.template.render.init;

import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.template.Template;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.render.init.InitTemplate;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * HarmonyOSライブラリモジュールテンプレートを初期化。
 */
public class InitHosLibraryTemplate implements InitTemplate {
    @NotNull
    @Override
    public String getInitTemplateKey() {
        return "hosCreateLibrary";
    }

    @Override
    public void initRenderTemplate(@NotNull List<Template> templates, @NotNull RenderHashMap renderParameterMap) {
        // ライブラリテンプレートパラメータを設定
        initLibraryParameters(renderParameterMap);
        // Create Template
        Template template = TemplateUtil.createTemplate(renderParameterMap.getString("templateProviderName"),
                Category.LIBRARY.value(), renderParameterMap.getString("templateName"));
        templates.add(template);
    }

    @Override
    public SyncRequest getSyncRequest() {
        return SyncRequest.ADD_MODULE;
    }

    private void initLibraryParameters(@NotNull RenderHashMap renderParameterMap) {
        renderParameterMap.putIfAbsent("signConfigHelpUrl",
                HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("signature.configuration.help.url"));
        // The default is the Integer 7; a caller-supplied value is kept.
        renderParameterMap.putIfAbsent("compileSdkVersion", 7);
    }
}
