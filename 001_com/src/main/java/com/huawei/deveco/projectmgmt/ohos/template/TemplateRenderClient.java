/*
 * Entry point for template rendering. It holds the render parameter map and hands it to the first
 * registered InitTemplate extension that accepts it. That extension fills a list of templates, and
 * a RenderTask built from that list and the same map is executed under the given modality state.
 * When no extension accepts the map, an error naming the "action" parameter is logged and nothing
 * is rendered.
 */
package com.huawei.deveco.projectmgmt.ohos.template;

import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderTask;
import com.huawei.deveco.projectmgmt.ohos.template.render.init.InitTemplate;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类为模板渲染入口
 */
public class TemplateRenderClient {
    /**
     * 模板renderInitTemplate扩展点对象
     */
    public static final ExtensionPointName<InitTemplate> INIT_TEMPLATE_LIST =
        ExtensionPointName.create("com.huawei.renderInitTemplate");
    private static final Logger LOG = Logger.getInstance(TemplateRenderClient.class);
    private final RenderHashMap renderParameterMap;

    /**
     * 带参构造
     * 传入模块初始化的参数
     *
     * @param model 模块初始化的参数
     */
    public TemplateRenderClient(RenderHashMap model) {
        this.renderParameterMap = model;
    }

    /**
     * execute render
     */
    public void executeRender() {
        // Falls back to the application's default modality state.
        executeRender(ApplicationManager.getApplication().getDefaultModalityState());
    }

    /**
     * execute render
     *
     * @param modalityState ModalityState
     */
    public void executeRender(ModalityState modalityState) {
        // The action value is only used in the error message when no extension matches.
        String action = this.renderParameterMap.getString("action");
        // Extension registration order decides: only the first extension whose shouldRender
        // accepts the map runs, and the method returns right after its task is started.
        for (InitTemplate initTemplate : INIT_TEMPLATE_LIST.getExtensionList()) {
            if (initTemplate.shouldRender(this.renderParameterMap)) {
                List<Template> templates = new ArrayList<>();
                initTemplate.initRenderTemplate(templates, this.renderParameterMap);
                RenderTask task = new RenderTask(templates, this.renderParameterMap);
                task.execute(modalityState);
                return;
            }
        }
        LOG.error("render template error: not find action key " + action);
    }
}
