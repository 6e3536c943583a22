/*
 * Menu action that opens the key and CSR generation dialog for the event's project. The same
 * bundle message is used as both its text and its description, and it has no icon. update is
 * empty, so this class never changes the action's presentation.
 */
package com.huawei.deveco.certificate.actions;

import com.huawei.deveco.certificate.common.CertificateBundle;
import com.huawei.deveco.certificate.component.GenerateKeyConfigPanel;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class GenerateKeyCSRAction extends AnAction {
    public GenerateKeyCSRAction() {
        super(CertificateBundle.message("generate.keyAndCSR.action"), CertificateBundle.message("generate.keyAndCSR.action"), null);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        // Fails at once with a named message rather than passing a null event on to the panel.
        Objects.requireNonNull(e, "event should not be null");
        GenerateKeyConfigPanel generatePanel = new GenerateKeyConfigPanel(e.getProject());
        generatePanel.clear();
        generatePanel.show();
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
    }
}
