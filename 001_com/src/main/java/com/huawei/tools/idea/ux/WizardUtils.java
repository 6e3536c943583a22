package com.huawei.tools.idea.ux;

import com.huawei.common.ui.wizard.ModelWizardDialog;
import com.huawei.common.ui.wizard.WizardDialogBuilder;
import com.huawei.common.ui.wizard.WizardModel;
import com.huawei.common.ui.wizard.WizardModelBuilder;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.utils.HvdUtil;
import com.huawei.utils.HvdBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ui.JBUI;

import java.awt.Component;
import java.awt.Dimension;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wizard utils class is used for help to create wizard dialog.
 */
public class WizardUtils {
    /**
     * JBUI.size scales these pixel sizes to the current HiDPI setting.
     */
    private static final Dimension HVD_WIZARD_MIN_SIZE = JBUI.size(600, 400);
    private static final Dimension HVD_WIZARD_SIZE = JBUI.size(1000, 650);

    /**
     * Create hvd wizard dialog for add device and edit device.
     *
     * @param parent the parent component.
     * @param project the project.
     * @param model the HvdOptionDataModel.
     */
    public static ModelWizardDialog createHvdWizard(
        @Nullable Component parent,
        @Nullable Project project,
        @NotNull HvdOptionDataModel model) {
        // The annotation is not enforced at runtime, so a null model fails here before any step is
        // built.
        Objects.requireNonNull(model, "model should not be null");
        WizardModelBuilder wizardBuilder = new WizardModelBuilder();

        // In creating configuration stage, need add the ChooseDeviceTemplateStep and ChooseImageStep first.
        if (model.isInEdit()) {
            wizardBuilder.addStep(new ChooseDeviceTemplateStep(model));
            wizardBuilder.addStep(new ChooseImageStep(model));
        }

        // Set the ConfigureHvdOptionsStep currently.
        wizardBuilder.addStep(new ConfigureHvdOptionsStep(model));

        WizardModel wizard = wizardBuilder.build();
        WizardDialogBuilder dialogBuilder = new WizardDialogBuilder(wizard,
                HvdBundle.message("hvd.local.emulator.device.configuration"), parent);
        dialogBuilder.setProject(project);
        dialogBuilder.setMinimumSize(HVD_WIZARD_MIN_SIZE);
        dialogBuilder.setPreferredSize(HVD_WIZARD_SIZE);
        // This is null when no help URL is configured or it does not parse.
        dialogBuilder.setHelpUrl(getHelpUrl());

        return dialogBuilder.build();
    }

    @Nullable
    private static URL getHelpUrl() {
        String hvdHelpUrl = HvdUtil.getHvdHelpUrl();
        // Null and empty strings both give null, so the dialog gets no help link.
        if (StringUtil.isEmpty(hvdHelpUrl)) {
            return null;
        }
        try {
            return new URL(hvdHelpUrl);
        } catch (MalformedURLException exception) {
            return null;
        }
    }

    /**
     * Create duplicate hvd wizard dialog for copying hvd into a new one.
     *
     * @param parent the parent component.
     * @param project the project.
     * @param hvdInfo the hvdInfo need duplicate.
     */
    public static ModelWizardDialog createHvdWizardForDuplication(
        @Nullable Component parent,
        @Nullable Project project,
        @NotNull HvdInfo hvdInfo) {
        HvdOptionDataModel options = new HvdOptionDataModel(hvdInfo);
        // Marked as a copy before the wizard steps are constructed with this model.
        options.setAsCopy();

        return createHvdWizard(parent, project, options);
    }
}
