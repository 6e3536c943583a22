/*
 * Keeps one shared real-name authentication dialog and shows it on the Swing event thread,
 * creating a new dialog only when none exists or the previous one is no longer showing.
 */
package com.huawei.deveco.hos.login.service;

import com.huawei.deveco.hos.login.ui.RealNameAuthDialog;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import javax.swing.SwingUtilities;

public class RealNameAuthService {

    private static final Logger LOG = Logger.getInstance(RealNameAuthService.class.getName());

    private static final RealNameAuthService REALNAME_AUTH_SERVICE = new RealNameAuthService();

    private RealNameAuthDialog realNameAuthDialog;

    public static RealNameAuthService getInstance() {
        return REALNAME_AUTH_SERVICE;
    }

    public void showRealNameAuthDialog(Project project) {
        SwingUtilities.invokeLater(() -> {
            // The check and the assignment both run inside invokeLater on the event thread, so
            // calls from any thread are handled one at a time.
            if (realNameAuthDialog == null || !realNameAuthDialog.isShowing()) {
                realNameAuthDialog = new RealNameAuthDialog(project);
                realNameAuthDialog.show();
            }
        });

    }
}
