/*
 * Wizard dialog for setting up ohpm that reuses NodeConfigDialog's page flow with a selection page
 * followed by DownloadOhpmPanel. Its Finish button runs whatever listener the download page
 * registered, copies the stored ohpm path into all projects' local properties as "ohpm.dir", then
 * closes with the OK code.
 */
package com.huawei.deveco.projectmgmt.ohos.setting.ohpm;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.setting.nodejs.NodeConfigDialog;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.intellij.ide.IdeBundle;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

/**
 * OhpmConfigDialog
 */
public class OhpmConfigDialog extends NodeConfigDialog {
    /**
     * constructor Method
     */
    public OhpmConfigDialog() {
        super.setTitle(ProjectMgmtBundle.message("ohpm.wizard.dialog.title"));
    }

    @Override
    protected void addContentPanel() {
        // Pages are added in wizard order, and the download page reads the location from the
        // dialog data, so it comes after the selection page.
        rootPanel.add(new OhpmSelectPanel(this));
        rootPanel.add(new DownloadOhpmPanel(this));
    }

    @Override
    protected JButton initFinishBtn() {
        finishBtn = new JButton(IdeBundle.message("button.finish"));
        /**
         * add action listener
         */
        finishBtn.addActionListener((ActionEvent event) -> {
            // The listener is null until DownloadOhpmPanel has been shown; in that case Finish
            // only updates project properties and closes.
            if (finishListener != null) {
                finishListener.actionPerformed(event);
            }
            // This read happens after finishListener has stored "ace.ohpm.path", so it picks up
            // the new value; if the key was never set, the default is the empty string.
            CommonProjectUtil.updateAllProjectLocalProperties("ohpm.dir",
                PropertiesComponent.getInstance().getValue("ace.ohpm.path", ""));
            close(DialogWrapper.OK_EXIT_CODE);
        });
        setDefaultButton(finishBtn);
        return finishBtn;
    }
}
