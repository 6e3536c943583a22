/*
 * Runs the Node.js download step of the setup wizard. Each time this page becomes visible, it
 * clears its progress display, locks the dialog's buttons to Cancel only, and starts a
 * NodeJsInstallTask on a pooled thread with the saveLocation and url values from the dialog's
 * shared data map. It also hands the dialog a cancel listener, which cancels the running
 * PanelProgress, and a finish listener, which stores the location under the ace.nodejs.path
 * property. When the task ends, a cancelled run leaves the page as it is, a run that recorded
 * error text unlocks Cancel and Previous, and a clean run fills the bar, unlocks only Finish and
 * stores the path.
 */
package com.huawei.deveco.projectmgmt.ohos.setting.nodejs;

import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;
import com.huawei.deveco.projectmgmt.ohos.progress.PanelProgress;
import com.huawei.deveco.projectmgmt.ohos.progress.ProgressPanel;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.setting.nodejs.task.NodeException;
import com.huawei.deveco.projectmgmt.ohos.setting.nodejs.task.NodeJsInstallTask;
import com.intellij.ide.util.PropertiesComponent;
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
 * download node panel
 */
public class DownloadNodePanel extends ProgressPanel {
    private static final long serialVersionUID = -1;
    /**
     * One left-aligned FlowLayout instance is shared by every panel this class creates.
     */
    private static final FlowLayout FLOW_LAYOUT = new FlowLayout(FlowLayout.LEFT);
    /**
     * Keys into the dialog's data map; this class only reads them, so they must hold values before
     * the page is shown.
     */
    private static final String KEY_LOCATION = "saveLocation";
    private static final String KEY_URL = "url";
    private final NodeConfigDialog dialog;
    private final JLabel locationLabel;
    /**
     * Replaced with a fresh PanelProgress on every download, so the cancel listener always reaches
     * the most recent run.
     */
    private PanelProgress progress;
    private final ActionListener cancelListener;
    private final ActionListener finishListener;

    public DownloadNodePanel(NodeConfigDialog dialog) {
        JPanel locationPanel = new JPanel(FLOW_LAYOUT);
        locationLabel = new JLabel(ProjectMgmtBundle.message("node.wizard.location.text"));
        locationPanel.add(locationLabel);
        add(locationPanel, BorderLayout.NORTH);
        this.dialog = dialog;
        // Fires each time the card becomes visible, so returning to this page starts a new
        // download.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent event) {
                onShow();
            }
        });
        // progress is created on the event thread when the page is shown, so it is null here only
        // before the first download.
        cancelListener = e -> {
            if (progress != null) {
                progress.cancel();
            }
        };
        // Invoked by the dialog's Finish button before that button reads ace.nodejs.path back and
        // passes it on under nodejs.dir.
        finishListener = e ->
                PropertiesComponent.getInstance().setValue("ace.nodejs.path", dialog.getData().get(KEY_LOCATION));
    }

    private void onShow() {
        setText("");
        setProgressOverallLabelText("");
        setProgressDetailLabelText("");
        setProgressBarValue(0);
        // While the install runs, Next is disabled and only Cancel is enabled, with Finish as the
        // default button; because Finish is disabled, closing through the window cross asks first.
        dialog.getNextBtn().setEnabled(false);
        setButtonState(true, false, false);
        // Registered on every show because the dialog's Next and Previous buttons set both
        // listeners back to null.
        dialog.setCancelListener(cancelListener);
        dialog.setFinishListener(finishListener);
        setHtmlText(locationLabel,
                ProjectMgmtBundle.message("node.wizard.location.text")
                        + " " + dialog.getData().get(KEY_LOCATION));
        // Progress is created here on the event thread, so Cancel sees it; the install itself runs
        // on a pooled thread so the dialog stays responsive.
        downloadNode();
    }

    private void downloadNode() {
        progress = new PanelProgress(this);
        Application application = ApplicationManager.getApplication();
        NodeJsInstallTask installTask = new NodeJsInstallTask(dialog.getData().get(KEY_LOCATION),
                dialog.getData().get(KEY_URL));
        application.executeOnPooledThread(() -> {
            // Error text from an earlier run is cleared, so the check after the task reflects only
            // this run.
            progress.clearErrorInfo();
            // executeTask turns a NodeException into progress.error, so failure is detected below
            // by non-empty error text rather than by an exception.
            executeTask(installTask, progress);
            // A cancelled run leaves the buttons untouched; both dialog paths that call the cancel
            // listener go on to close the dialog.
            if (progress.isCancelled()) {
                return;
            }
            if (!StringUtil.isEmpty(progress.getErrorInfo())) {
                // Swing components must be updated on the event dispatch thread, so the results
                // are posted there from the pooled thread.
                UIUtil.invokeLaterIfNeeded(() -> {
                    setProgressOverallLabelText("");
                    setProgressDetailLabelText(ProjectMgmtBundle.message("node.install.fail"));
                    // Failure state: Cancel and Previous are enabled, Previous becomes the default
                    // button, and Finish stays disabled.
                    setButtonState(true, true, false);
                });
            } else {
                progress.info(ProjectMgmtBundle.message("node.install.success"));
                UIUtil.invokeLaterIfNeeded(() -> {
                    setProgressBarValue(1);
                    setProgressOverallLabelText("");
                    setProgressDetailLabelText("Done");
                    // Success state: only Finish is enabled, and it is the default. The path is
                    // stored now as well, so closing through the window cross, which no longer
                    // prompts once Finish is enabled, still keeps it.
                    setButtonState(false, false, true);
                    PropertiesComponent.getInstance().setValue("ace.nodejs.path", dialog.getData().get(KEY_LOCATION));
                });
            }
        });
    }

    private void setHtmlText(JLabel label, String text) {
        label.setText("<html>" + text + "</html>");
    }

    /**
     * The default button is Previous whenever Previous is enabled and otherwise Finish, even when
     * Finish itself is disabled.
     */
    private void setButtonState(boolean isCancelEnabled, boolean isPreviousEnabled, boolean isFinishEnabled) {
        if (isPreviousEnabled) {
            dialog.setDefaultButton(dialog.getPreviousBtn());
        } else {
            dialog.setDefaultButton(dialog.getFinishBtn());
        }
        dialog.getCancelBtn().setEnabled(isCancelEnabled);
        dialog.getPreviousBtn().setEnabled(isPreviousEnabled);
        dialog.getFinishBtn().setEnabled(isFinishEnabled);
    }

    private void executeTask(NodeJsInstallTask task, Progress progress) {
        try {
            task.execute(progress);
        } catch (NodeException exception) {
            // The cause is passed on only when present, choosing between the two error overloads
            // of Progress.
            if (exception.getCause() != null) {
                progress.error(exception.getMessage(), exception.getCause());
            } else {
                progress.error(exception.getMessage());
            }
        }
    }
}
