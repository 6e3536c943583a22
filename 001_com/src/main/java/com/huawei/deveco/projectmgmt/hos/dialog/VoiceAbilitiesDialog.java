/*
 * A confirmation dialog that generates a voice abilities configuration file in a module when the
 * user presses OK. It shows a single message label. Pressing OK closes the dialog, builds render
 * parameters from the module, runs the template render on a pooled background thread and records a
 * trace event with the module's language. Cancel renders nothing.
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

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

/**
 * Intelligent response configuration for user interaction
 */
public class VoiceAbilitiesDialog extends DialogWrapper {
    /**
     * Passed to the render client as templateName.
     */
    private static final String TEMPLATE_NAME = "VoiceAbilitiesConfig File";

    private final Project project;

    private final HosModuleModel moduleModel;

    private final JPanel jPanel;

    public VoiceAbilitiesDialog(@Nullable Project project, HosModuleModel model) {
        super(project);
        this.project = project;
        setTitle(HosProjectMgmtBundle.message("voiceAbility.action.name"));
        this.moduleModel = model;
        JLabel jLabel = new JLabel();
        jLabel.setMinimumSize(new Dimension(500, 50));
        jLabel.setText(HosProjectMgmtBundle.message("voiceAbility.action.confirm"));
        this.jPanel = new JPanel();
        jPanel.add(jLabel);
        // init builds the window through createCenterPanel, so jPanel must be assigned before this
        // call.
        init();
    }

    private void doRender() {
        RenderHashMap renderHashMap = parseParams();
        // The render runs on a pooled thread to stay off the UI thread. This method returns right
        // away, so the trace below is recorded before the render finishes and whether or not it
        // succeeds.
        ApplicationManager.getApplication()
            .executeOnPooledThread(
                () -> new TemplateRenderClient(renderHashMap).executeRender());
        traceCreateVoiceAbilities();
    }

    private void traceCreateVoiceAbilities() {
        JSONObject traceJson = new JSONObject();
        traceJson.put("uiSyntax", moduleModel.getLanguage());
        TraceUtils.trace("createVoiceAbilitiesConfigFile", traceJson);
    }

    private RenderHashMap parseParams() {
        RenderHashMap renderHashMap = new RenderHashMap();
        // The project may be null here, since the constructor accepts a null project and forwards
        // it unchanged.
        renderHashMap.put("keyProject", project);
        renderHashMap.put("action", "createVoiceAbilitiesConfigFile");
        renderHashMap.put("templateProviderName", "hos");
        renderHashMap.put("category", Category.EXTENSION_ABILITY.value());
        renderHashMap.put("templateName", TEMPLATE_NAME);
        renderHashMap.put("modulePath", moduleModel.getModulePath());
        renderHashMap.put("defaultResource", moduleModel.getDefaultResource());
        renderHashMap.put("bundleName", moduleModel.getBundleName());
        return renderHashMap;
    }

    @Override
    protected void doOKAction() {
        // The dialog is closed first, so the render starts only after the window is gone.
        super.doOKAction();
        doRender();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return jPanel;
    }
}
