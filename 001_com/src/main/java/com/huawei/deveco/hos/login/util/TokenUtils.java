/*
 * Shows the cloud token expired dialog for a project, on the Swing event thread.
 */
package com.huawei.deveco.hos.login.util;

import com.huawei.deveco.hos.login.view.CloudTokenExpired;
import com.intellij.openapi.project.Project;

import javax.swing.SwingUtilities;

/**
 * token invalid util
 */
public class TokenUtils {

    /**
     * show token dialog
     *
     * @param project current project
     */
    public static void showTokenInvalidDialog(Project project) {
        // Deferred to the event thread, and the dialog is skipped when it is already showing, so
        // repeated calls open only one.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                CloudTokenExpired cloudTokenExpired = CloudTokenExpired.getInstance(project);
                if (!cloudTokenExpired.isShowing()) {
                    cloudTokenExpired.show();
                }
            }
        });
    }
}
