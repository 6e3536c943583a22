/*
 * Opens the sample import wizard from a menu action that is visible and enabled only for users
 * whose country region setting is CN, re-checked on every update. actionPerformed verifies the
 * base environment, then getSampleData fetches sample metadata inside a blocking progress task. On
 * success it posts the wizard to the UI thread; on failure it posts an error dialog; in both cases
 * it traces the elapsed time. The built dialog is kept in a static field so that setHelpUrl can
 * later change the help link of the open wizard.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.sample;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.sample.ConfigureSampleStep;
import com.huawei.deveco.projectmgmt.ohos.sample.SelectSampleStep;
import com.huawei.deveco.projectmgmt.ohos.sample.ShowNoSampleStep;
import com.huawei.deveco.projectmgmt.ohos.sample.bean.SampleResultBean;
import com.huawei.deveco.projectmgmt.ohos.sample.model.ImportSampleModel;
import com.huawei.deveco.projectmgmt.ohos.utils.EnvCheckUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.TraceUtils;
import com.huawei.common.ui.wizard.ModelWizardDialog;
import com.huawei.deveco.projectmgmt.ohos.wizard.WizardDialogBuilder;
import com.huawei.common.ui.wizard.WizardModel;
import com.huawei.common.ui.wizard.WizardModelBuilder;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicatorProvider;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.ui.Messages;
import com.intellij.util.ui.JBUI;

import java.awt.Dimension;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class ImportSampleAction extends AnAction implements DumbAware {
    private static final Logger LOGGER = Logger.getInstance(ImportSampleAction.class);
    private static final Dimension WIZARD_MIN_SIZE = JBUI.size(650, 500);
    private static final Dimension WIZARD_SIZE = JBUI.size(new Dimension(982, 712));
    /**
     * Holds the most recently built wizard dialog; it is written in showImportSampleStep, read by
     * setHelpUrl, and never cleared in this class.
     */
    private static ModelWizardDialog modelWizardDialog;

    public ImportSampleAction() {
        super(ProjectMgmtBundle.message("wizard.import.sample"));
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        Objects.requireNonNull(event, "event should not be null");
        // 国家地区设置改变时，更新sample获取菜单的显示
        String userCountryRegion = CountryRegionSetting.getInstance().getUserCountryRegion();
        // Only the exact value CN shows the action; any other region, including null, hides and
        // disables it.
        boolean isChina = "CN".equals(userCountryRegion);

        Presentation presentation = event.getPresentation();
        presentation.setEnabled(isChina);
        presentation.setVisible(isChina);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        // If the environment check fails, nothing is fetched and no wizard opens.
        if (!EnvCheckUtil.checkBaseEnvPathAndRepair()) {
            return;
        }
        getSampleData(event);
    }

    /**
     * sample entrance in the IDE.
     * trigger import sample page
     *
     * @param event      AnActionEvent
     * @param importSampleModel ImportSampleModel
     */
    private void showImportSampleStep(AnActionEvent event, ImportSampleModel importSampleModel) {
        WizardModelBuilder wizardModelBuilder = new WizardModelBuilder();
        // An empty result gets a single step; otherwise a select step is followed by a configure
        // step, and both share one model instance.
        if (importSampleModel.isShowNoneData()) {
            wizardModelBuilder.addStep(new ShowNoSampleStep(importSampleModel));
        } else {
            wizardModelBuilder.addStep(new SelectSampleStep(importSampleModel));
            wizardModelBuilder.addStep(new ConfigureSampleStep(importSampleModel));
        }
        final WizardModel wizardModel = wizardModelBuilder.build();
        WizardDialogBuilder dialogBuilder = new WizardDialogBuilder(wizardModel,
            ProjectMgmtBundle.message("wizard.import.sample"));
        dialogBuilder.setProject(event.getProject());
        dialogBuilder.setPreferredSize(WIZARD_SIZE);
        dialogBuilder.setMinimumSize(WIZARD_MIN_SIZE);
        // A malformed help URL is only logged, and the wizard still opens without a help link.
        try {
            dialogBuilder.setHelpUrl(new URL(
                HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.import.sample.help.url")));
        } catch (MalformedURLException exception) {
            LOGGER.warn(exception);
        }

        // The field is assigned before show so that setHelpUrl can reach the dialog while it is
        // displayed.
        modelWizardDialog = dialogBuilder.build();
        modelWizardDialog.show();
    }

    /**
     * 更新ImportSample界面的helpUrl
     *
     * @param helpUrl
     */
    public static void setHelpUrl(String helpUrl) {
        // 界面打开但 modelWizardDialog 实例未赋值时，不进行set。
        if (modelWizardDialog == null) {
            // The field is null until the first wizard has been built, so the call is ignored.
            return;
        }
        try {
            // An unparseable URL is logged and the dialog keeps its current help link.
            modelWizardDialog.setHelpUrl(new URL(helpUrl));
        } catch (MalformedURLException exception) {
            LOGGER.warn(exception);
        }
    }

    /**
     * Obtain sampleDate.
     *
     * @param event AnActionEvent.
     */
    private void getSampleData(AnActionEvent event) {
        // Captured before the progress task starts, so the traced time covers the progress setup
        // and the metadata request.
        long startTime = System.currentTimeMillis();
        // Runs the task under a modal progress indicator that cannot be cancelled, and the caller
        // waits until it finishes.
        ProgressManager.getInstance().runProcessWithProgressSynchronously(() -> {
            ProgressIndicatorProvider.getInstance().getProgressIndicator()
                .setText(ProjectMgmtBundle.message("wizard.import.sample.fetch.meta"));
            ImportSampleModel importSampleModel = new ImportSampleModel();
            SampleResultBean sampleResultBean = importSampleModel.requestSampleData();
            if (sampleResultBean.isSuccess()) {
                // Dialogs must not be created on this background thread, so the wizard is handed
                // to the UI thread.
                refreshUI(() -> showImportSampleStep(event, importSampleModel));
            } else {
                showErrorDialog(sampleResultBean.getMessage());
            }

            JSONObject meta = new JSONObject();
            meta.put("version", "1.0.0");
            JSONObject data = new JSONObject();
            long endTime = System.currentTimeMillis();
            // Example: with a start of 1000 ms and an end of 3500 ms, totalUsedTime is 2500; it is
            // traced after both success and failure.
            data.put("totalUsedTime", endTime - startTime);
            JSONObject content = new JSONObject();
            content.put("meta", meta);
            content.put("data", data);
            TraceUtils.trace("importSample", content);
        }, ProjectMgmtBundle.message("wizard.import.import.sample"), false, null);
    }

    /**
     * 错误弹窗
     *
     * @param errorMsg
     */
    private void showErrorDialog(String errorMsg) {
        refreshUI(() -> Messages.showErrorDialog(errorMsg, ProjectMgmtBundle.message("wizard.import.sample.error.title")));
    }

    /**
     * 刷新UI线程
     */
    private void refreshUI(Runnable runnable) {
        // invokeLater returns at once; the runnable runs later on the UI thread.
        ApplicationManager.getApplication().invokeLater(runnable);
    }
}
