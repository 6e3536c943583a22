/*
 * Confirmation dialog showing one label. Confirming closes it, then starts a "Multiplier" template
 * render for the module on a pooled thread and records a "createMultiplier" trace event.
 * Cancelling renders nothing.
 */
package com.huawei.deveco.projectmgmt.hos.dialog;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.template.TemplateRenderClient;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmgmt.ohos.utils.TraceUtils;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

/**
 * MultiplierDialog
 *
 */
public class MultiplierDialog extends DialogWrapper {

    /**
     * Template name the render map uses to select the template.
     */
    private static final String TEMPLATE_NAME = "Multiplier";
    private final JPanel jPanel;
    private final HosModuleModel moduleModel;
    private final Project project;

    /**
     * The project may be null; it is passed to DialogWrapper and stored as the render map's
     * "keyProject".
     */
    public MultiplierDialog(@Nullable Project project, HosModuleModel moduleModel) {
        super(project);
        this.project = project;
        setTitle(HosProjectMgmtBundle.message("action.Hos.Multiplier.text"));
        this.moduleModel = moduleModel;
        JLabel jLabel = new JLabel();
        jLabel.setText(HosProjectMgmtBundle.message("multiplier.action.confirm"));
        jPanel = new JPanel();
        jPanel.add(jLabel);
        // DialogWrapper builds its UI in init(), so it is called after jPanel exists, because
        // createCenterPanel returns it.
        init();
    }

    private void doRender() {
        RenderHashMap renderHashMap = parseParams();
        // Asynchronous execution render logic
        ApplicationManager.getApplication().executeOnPooledThread(() -> new TemplateRenderClient(renderHashMap).executeRender());
        traceCreateMultiplier();
    }

    private void traceCreateMultiplier() {
        JSONObject traceJson = new JSONObject();
        traceJson.put("uiSyntax", moduleModel.getLanguage());
        TraceUtils.trace("createMultiplier", traceJson);
    }

    /**
     * Every value comes from the module model or constants; the module path is used as the model
     * returns it.
     */
    private RenderHashMap parseParams() {
        RenderHashMap renderHashMap = new RenderHashMap();
        renderHashMap.put("modulePath", moduleModel.getModulePath());
        renderHashMap.put("keyProject", project);
        // This template renders under the extension-ability category.
        renderHashMap.put("category", Category.EXTENSION_ABILITY.value());
        renderHashMap.put("bundleName", moduleModel.getBundleName());
        renderHashMap.put("action", "createMultiplier");
        renderHashMap.put("templateProviderName", "hos");
        renderHashMap.put("templateName", TEMPLATE_NAME);
        renderHashMap.put("defaultResource", moduleModel.getDefaultResource());
        return renderHashMap;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return jPanel;
    }

    /**
     * super.doOKAction closes the dialog first; the render is then queued and runs after the
     * dialog is gone.
     */
    @Override
    protected void doOKAction() {
        super.doOKAction();
        doRender();
    }


}
