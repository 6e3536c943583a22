/*
 * Extends the Hvigor project initializer so that, after the base templates are added and
 * enableCloudDev is set, a cloud "appendProject" template is appended. It is followed by the cloud
 * module template from an owned InitCTKModuleTemplate. The resulting list order is base templates,
 * then the project append, then the module append.
 */
package com.huawei.deveco.projectmgmt.agc.template.render.init;

import static com.huawei.deveco.projectmgmt.agc.template.utils.CTKTemplateConstant.APPEND_PROJECT_TEMPLATE_NAME;
import static com.huawei.deveco.projectmgmt.agc.template.utils.CTKTemplateConstant.CATEGORY_APPEND_PROJECT;

import com.huawei.deveco.projectmgmt.hos.template.render.init.InitHosHvigorProjectTemplate;
import com.huawei.deveco.projectmgmt.ohos.template.Template;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.render.init.InitTemplate;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * init ctk ability project template
 */
public class InitCTKProjectTemplate extends InitHosHvigorProjectTemplate {
    /**
     * Private module initializer whose initRenderTemplate repeats the enableCloudDev check and
     * writes its own defaults into the same parameter map.
     */
    private final InitTemplate ctkModuleTemplate = new InitCTKModuleTemplate();

    @Override
    public void initRenderTemplate(@NotNull List<Template> templates, @NotNull RenderHashMap renderParameterMap) {
        // Base templates go first so the cloud templates sit after them in the list.
        super.initRenderTemplate(templates, renderParameterMap);
        if (renderParameterMap.getBoolean("enableCloudDev")) {
            templates.add(createCTKProjectTemplate(renderParameterMap));
            ctkModuleTemplate.initRenderTemplate(templates, renderParameterMap);
        }
    }

    private Template createCTKProjectTemplate(RenderHashMap renderParameterMap) {
        initCTKProjectParameters(renderParameterMap);
        return TemplateUtil.createTemplate("hos",
                CATEGORY_APPEND_PROJECT, APPEND_PROJECT_TEMPLATE_NAME
        );
    }

    private void initCTKProjectParameters(RenderHashMap renderParameterMap) {
    }
}
