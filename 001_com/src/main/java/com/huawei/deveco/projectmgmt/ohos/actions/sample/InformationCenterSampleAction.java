/*
 * Opens the sample import wizard directly at its configure step for one sample named by the id,
 * repoUrl and categoryId values in the event's data context, skipping the fetch and select steps
 * of the menu flow. After the environment check, all three values must be non-empty; if any is
 * missing, a warning is logged and no dialog opens. The dialog is built with the same sizes and
 * help link as the menu flow but is held in a local variable only.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.sample;

import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.sample.ConfigureSampleStep;
import com.huawei.deveco.projectmgmt.ohos.sample.bean.SampleBean;
import com.huawei.deveco.projectmgmt.ohos.sample.model.ImportSampleModel;
import com.huawei.deveco.projectmgmt.ohos.utils.EnvCheckUtil;
import com.huawei.common.ui.wizard.ModelWizardDialog;
import com.huawei.deveco.projectmgmt.ohos.wizard.WizardDialogBuilder;
import com.huawei.common.ui.wizard.WizardModel;
import com.huawei.common.ui.wizard.WizardModelBuilder;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ui.JBUI;

import java.awt.Dimension;
import java.net.MalformedURLException;
import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class InformationCenterSampleAction extends AnAction implements DumbAware {
    private static final Logger LOGGER = Logger.getInstance(InformationCenterSampleAction.class);
    private static final Dimension WIZARD_MIN_SIZE = JBUI.size(650, 500);
    private static final Dimension WIZARD_SIZE = JBUI.size(new Dimension(982, 712));
    private static final String ID = "id";
    private static final String REPO_URL = "repoUrl";
    private static final String CATEGORY_ID = "categoryId";

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        if (!EnvCheckUtil.checkBaseEnvPathAndRepair()) {
            return;
        }

        SampleBean sampleBean = new SampleBean();
        // The check runs before a model is created, so an incomplete request leaves no state
        // behind.
        if (StringUtil.isEmpty(event.getData(DataKey.create(ID)))
                || StringUtil.isEmpty(event.getData(DataKey.create(REPO_URL)))
                || StringUtil.isEmpty(event.getData(DataKey.create(CATEGORY_ID)))) {
            LOGGER.warn("The request parameter is empty.");
            return;
        }

        ImportSampleModel importSampleModel = new ImportSampleModel();
        // The three values are read from the event again rather than reused from the check.
        sampleBean.setId(event.getData(DataKey.create(ID)));
        sampleBean.setRepoUrl(event.getData(DataKey.create(REPO_URL)));
        sampleBean.setCategoryId(event.getData(DataKey.create(CATEGORY_ID)));
        // The preset sample takes the place of the list that the select step would otherwise fill.
        importSampleModel.setData(sampleBean);

        WizardModelBuilder wizardModelBuilder = new WizardModelBuilder();
        // A single configure step means the wizard never offers sample selection.
        wizardModelBuilder.addStep(new ConfigureSampleStep(importSampleModel));
        final WizardModel wizardModel = wizardModelBuilder.build();
        WizardDialogBuilder dialogBuilder = new WizardDialogBuilder(wizardModel,
                ProjectMgmtBundle.message("wizard.import.sample"));
        dialogBuilder.setProject(event.getProject());
        dialogBuilder.setMinimumSize(WIZARD_MIN_SIZE);
        dialogBuilder.setPreferredSize(WIZARD_SIZE);
        // A malformed help URL is logged and the wizard opens without a help link.
        try {
            dialogBuilder.setHelpUrl(new URL(
                HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.import.sample.help.url")));
        } catch (MalformedURLException exception) {
            LOGGER.warn(exception);
        }
        // The dialog is not stored in ImportSampleAction's static field, so its setHelpUrl does
        // not reach this wizard.
        ModelWizardDialog modelDialog = dialogBuilder.build();
        modelDialog.show();
    }
}
