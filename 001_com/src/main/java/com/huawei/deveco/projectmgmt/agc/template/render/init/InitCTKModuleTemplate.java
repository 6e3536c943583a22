/*
 * Contributes the cloud-module template to a render pass keyed by the "CTKCreateModule" event.
 * When the render parameters have enableCloudDev set, it fills in default cloud module names and
 * paths, then appends the "appendModule" template from the "hos" provider to the caller's list.
 * The defaults go in before the template is added, so the list never holds this template without
 * the parameters it renders with. It has no sync request and always reports that it should not
 * render. InitCTKProjectTemplate reuses it to append the module after the project template.
 */
package com.huawei.deveco.projectmgmt.agc.template.render.init;

import static com.huawei.deveco.projectmgmt.agc.template.utils.CTKTemplateConstant.APPEND_MODULE_TEMPLATE_NAME;
import static com.huawei.deveco.projectmgmt.agc.template.utils.CTKTemplateConstant.CATEGORY_APPEND_MODULE;
import static com.huawei.deveco.projectmgmt.agc.template.utils.CTKTemplateConstant.CLOUD_PROJECT_CONFIG_FILE_NAME;
import static com.huawei.deveco.projectmgmt.agc.template.utils.CTKTemplateConstant.DEFAULT_CLOUD_DB_ROOT_PATH_NAME;
import static com.huawei.deveco.projectmgmt.agc.template.utils.CTKTemplateConstant.DEFAULT_CLOUD_FUNCTION_ROOT_PATH_NAME;
import static com.huawei.deveco.projectmgmt.agc.template.utils.CTKTemplateConstant.DEFAULT_CLOUD_MODULE_NAME;
import static com.huawei.deveco.projectmgmt.agc.template.utils.CTKTemplateConstant.DEFAULT_CLOUD_STORAGE_ROOT_PATH_NAME;

import com.huawei.deveco.projectmgmt.ohos.template.Template;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.render.init.InitTemplate;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * create template renderer
 */
public class InitCTKModuleTemplate implements InitTemplate {
    /**
     * Key returned by getInitTemplateKey, which identifies this initializer as the handler for the
     * module-creation event.
     */
    private static final String EVENT_CTK_CREATE_MODULE = "CTKCreateModule";

    @NotNull
    @Override
    public String getInitTemplateKey() {
        return EVENT_CTK_CREATE_MODULE;
    }

    @Override
    public void initRenderTemplate(@NotNull List<Template> templates, @NotNull RenderHashMap renderParameterMap) {
        // Without enableCloudDev, both the template list and the parameter map are left untouched.
        if (renderParameterMap.getBoolean("enableCloudDev")) {
            templates.add(createCTKModuleTemplate(renderParameterMap));
        }
    }

    @Override
    public SyncRequest getSyncRequest() {
        return null;
    }

    @Override
    public boolean shouldRender(RenderHashMap renderParameterMap) {
        // Always returns false, whatever the parameters hold.
        return false;
    }

    private Template createCTKModuleTemplate(RenderHashMap renderParameterMap) {
        initCTKModuleParameters(renderParameterMap);
        return TemplateUtil.createTemplate("hos",
                CATEGORY_APPEND_MODULE, APPEND_MODULE_TEMPLATE_NAME
        );
    }

    private void initCTKModuleParameters(RenderHashMap renderParameterMap) {
        // putIfAbsent keeps any value the caller already set; for example, a cloudModuleName of
        // "MyCloud" survives, and only a missing key gets "CloudProgram".
        renderParameterMap.putIfAbsent("cloudModuleName", DEFAULT_CLOUD_MODULE_NAME);
        renderParameterMap.putIfAbsent("cloudStorageRootPathName", DEFAULT_CLOUD_STORAGE_ROOT_PATH_NAME);
        renderParameterMap.putIfAbsent("cloudFunctionRootPathName", DEFAULT_CLOUD_FUNCTION_ROOT_PATH_NAME);
        renderParameterMap.putIfAbsent("cloudDBRootPathName", DEFAULT_CLOUD_DB_ROOT_PATH_NAME);
        renderParameterMap.putIfAbsent("cloudProjectConfigFile", CLOUD_PROJECT_CONFIG_FILE_NAME);
    }
}
