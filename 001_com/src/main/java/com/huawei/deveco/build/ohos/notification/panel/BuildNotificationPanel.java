/*
 * Editor notification banner that only shows the given text; its package-private constructor means
 * only classes in this package build one.
 */
package com.huawei.deveco.build.ohos.notification.panel;

import com.intellij.ui.EditorNotificationPanel;

import org.jetbrains.annotations.NotNull;

public class BuildNotificationPanel extends EditorNotificationPanel {
    private static final long serialVersionUID = -1415503255157837738L;

    BuildNotificationPanel(@NotNull String text) {
        super();
        setText(text);
    }

}
