/*
 * Removes one renderer class from the template-initialization extension point, then logs the
 * remaining renderers so the resulting set can be checked in the IDE log.
 */
package com.huawei.deveco.projectmgmt.agc.component.initialization;

import com.huawei.deveco.projectmgmt.hos.template.render.init.InitHosHvigorProjectTemplate;
import com.huawei.deveco.projectmgmt.ohos.template.TemplateRenderClient;
import com.huawei.deveco.projectmgmt.ohos.template.render.init.InitTemplate;
import com.intellij.openapi.diagnostic.Logger;

import java.util.List;

/**
 * 重新装配第三方渲染器
 */
public class RenderExtensionReassembleInit implements Runnable {
    private static final Logger LOGGER = Logger.getInstance(RenderExtensionReassembleInit.class);

    @Override
    public void run() {
        // Unregistering happens before printRender, so the logged count and classes already
        // exclude InitHosHvigorProjectTemplate.
        TemplateRenderClient.INIT_TEMPLATE_LIST.getPoint().unregisterExtension(InitHosHvigorProjectTemplate.class);
        printRender();
    }

    private void printRender() {
        List<InitTemplate> initRenders = TemplateRenderClient.INIT_TEMPLATE_LIST.getExtensionList();
        LOGGER.info("InitTemplate size: " + initRenders.size());
        for (InitTemplate initRender : initRenders) {
            LOGGER.info(initRender.getClass().toString());
        }
    }
}
