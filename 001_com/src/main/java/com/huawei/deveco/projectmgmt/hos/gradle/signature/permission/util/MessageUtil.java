package com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.util;

import com.intellij.openapi.ui.Messages;

import javax.swing.SwingUtilities;

/**
 * Information prompt util.
 */
public class MessageUtil {
    /**
     * Easy to use permission save warning box.
     */
    public static void showPermissionWarningDialog() {
        // Shown directly on the calling thread and blocks until closed.
        Messages.showWarningDialog(PermissionBundle.getMessage("apply_tips_en"), "Warning");
    }

    /**
     * Display warning message.
     *
     * @param key Tips string.
     */
    public static void showWarning(String key) {
        // Deferred to the event dispatch thread, so this may be called from any thread and returns
        // immediately.
        SwingUtilities.invokeLater(
                () -> Messages.showWarningDialog(PermissionBundle.getMessage(key), "Warning"));
    }

}
