/*
 * Wizard page that installs ohpm into the location held in the dialog's shared data and reports
 * progress. Each time the panel is shown, onShow clears the progress widgets and leaves only
 * Cancel usable. It then gives the dialog this page's cancel and finish listeners and starts
 * downloadOhpm. The install task runs on a pooled thread against a PanelProgress, which records
 * any OhpmException the task throws. The outcome is then handed back to the event thread to set
 * the labels and buttons.
 */
package com.huawei.deveco.projectmgmt.ohos.setting.ohpm;

import com.huawei.deveco.common.message.projectmgmt.ohpm.OhpmInstallListener;
import com.huawei.deveco.projectmgmt.ohos.component.service.ProjectMgmtPropertiesComponent;
import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;
import com.huawei.deveco.projectmgmt.ohos.progress.PanelProgress;
import com.huawei.deveco.projectmgmt.ohos.progress.ProgressPanel;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.setting.ohpm.task.OhpmException;
import com.huawei.deveco.projectmgmt.ohos.setting.ohpm.task.OhpmInstallTask;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * DownloadOhpmPanel
 */
public class DownloadOhpmPanel extends ProgressPanel {
    private static final long serialVersionUID = -1L;
    /**
     * Key in configDialog.getData() for the install directory; it is read on show, when the task
     * is built, on success and on finish.
     */
    private static final String KEY_LOCATION = "saveLocation";
    private static final String KEY_URL = "url";

    private final OhpmConfigDialog configDialog;
    private final JLabel locationLabel;
    /**
     * Replaced on every download, so cancelListener always acts on the most recent run.
     */
    private PanelProgress downloadProgress;
    private final ActionListener cancelListener;
    private final ActionListener finishListener;

    /**
     * constructor which accepts a param
     *
     * @param configDialog wizard Dialog
     */
    public DownloadOhpmPanel(OhpmConfigDialog configDialog) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        locationLabel = new JLabel(ProjectMgmtBundle.message("node.wizard.location.text"));
        panel.add(locationLabel);
        add(panel, BorderLayout.NORTH);

        this.configDialog = configDialog;
        // componentShown fires when the panel becomes visible, and that is what starts a download.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent event) {
                DownloadOhpmPanel.this.onShow();
            }
        });

        // Stores the path under "ace.ohpm.path" and publishes it synchronously on
        // OhpmInstallListener.TOPIC; OhpmConfigDialog calls this before it copies the path into
        // project properties and closes.
        finishListener = e -> {
            final String ohpmPath = configDialog.getData().get(KEY_LOCATION);
            ProjectMgmtPropertiesComponent.getInstance().setValue("ace.ohpm.path", ohpmPath);
            ApplicationManager.getApplication().getMessageBus()
                .syncPublisher(OhpmInstallListener.TOPIC).actionPerformed(ohpmPath);
        };

        // downloadProgress is created on the event thread when the panel is shown, so it is null
        // here only before the first download.
        cancelListener = e -> {
            if (downloadProgress != null) {
                // Cancelling only marks the progress; the pooled thread checks isCancelled after
                // executeTask returns and then skips every UI update.
                downloadProgress.cancel();
            }
        };
    }

    private void onShow() {
        // clean all
        setText("");
        setProgressOverallLabelText("");
        setProgressDetailLabelText("");
        setProgressBarValue(0);

        // disable the next button, only cancel stays enabled
        configDialog.getNextBtn().setEnabled(false);
        // Cancel on, Previous and Finish off; because showPre is false, Finish becomes the default
        // button even though it is disabled.
        setButtonState(true, false, false);
        // Registered on every show, so the dialog's buttons reach this page's listeners, which
        // read the current downloadProgress.
        configDialog.setCancelListener(cancelListener);
        configDialog.setFinishListener(finishListener);

        // show the install location
        setHtmlText(locationLabel, ProjectMgmtBundle.message("node.wizard.location.text") + " "
            + configDialog.getData().get(KEY_LOCATION));

        // start download
        downloadOhpm();
    }

    private void downloadOhpm() {
        // Created on the event thread before the pooled job starts, so a Cancel click right after
        // showing already finds a progress to cancel.
        downloadProgress = new PanelProgress(this);
        Application ide = ApplicationManager.getApplication();
        // The location is read once here, so the task keeps the path that was set when the
        // download started.
        final OhpmInstallTask task = new OhpmInstallTask(configDialog.getData().get(KEY_LOCATION));
        ide.executeOnPooledThread(() -> {
            // execute the download task
            downloadProgress.clearErrorInfo();
            executeTask(task, downloadProgress);
            if (downloadProgress.isCancelled()) {
                return;
            }
            // Error info is non-empty only if executeTask caught an OhpmException; on failure
            // Cancel and Previous are enabled so the user can go back, and Finish stays off.
            if (!StringUtil.isEmpty(downloadProgress.getErrorInfo())) {
                // print the error info
                UIUtil.invokeLaterIfNeeded(() -> {
                    setProgressOverallLabelText("");
                    setProgressDetailLabelText(ProjectMgmtBundle.message("ohpm.install.fail"));
                    setButtonState(true, true, false);
                });
            } else {
                // On success only Finish is enabled, and the path is saved here as well as in
                // finishListener.
                downloadProgress.info(ProjectMgmtBundle.message("ohpm.install.success"));
                UIUtil.invokeLaterIfNeeded(() -> {
                    setProgressBarValue(1);
                    setProgressOverallLabelText("");
                    setProgressDetailLabelText("Done");
                    setButtonState(false, false, true);
                    final String ohpmPath = configDialog.getData().get(KEY_LOCATION);
                    ProjectMgmtPropertiesComponent.getInstance().setValue("ace.ohpm.path", ohpmPath);
                });
            }
        });
    }

    private void setHtmlText(JLabel label, String text) {
        // Swing renders label text that starts with <html> as HTML, which lets a long path wrap
        // instead of being cut off.
        label.setText("<html>" + text + "</html>");
    }

    private void setButtonState(boolean showCancel, boolean showPre, boolean showFinish) {
        // Previous becomes the default button only when it is enabled (the failure state);
        // otherwise Finish is the default, so Enter triggers the available action.
        configDialog.setDefaultButton(showPre
            ? configDialog.getPreviousBtn()
            : configDialog.getFinishBtn());
        configDialog.getCancelBtn().setEnabled(showCancel);
        configDialog.getPreviousBtn().setEnabled(showPre);
        configDialog.getFinishBtn().setEnabled(showFinish);
    }

    private void executeTask(OhpmInstallTask task, Progress progress) {
        try {
            task.execute(progress);
        } catch (OhpmException e) {
            // The cause is passed on when present so the progress keeps the underlying exception;
            // otherwise only the message is recorded.
            if (e.getCause() != null) {
                progress.error(e.getMessage(), e.getCause());
            } else {
                progress.error(e.getMessage());
            }
        }
    }
}
