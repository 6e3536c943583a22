/*
 * Modal dialog that blocks the whole application while shown, copying its title and size from an
 * existing DialogWrapper. The panels array must hold at least two components: the first fills the
 * center and the second sits at the bottom.
 */
package com.huawei.deveco.common.privacy;

import com.intellij.openapi.MnemonicHelper;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.AppUIUtil;
import com.intellij.util.ui.JBEmptyBorder;

import java.awt.BorderLayout;
import java.awt.Dialog;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * 阻塞PrivacyDialog
 */
public class PrivacyStartupDialog extends JDialog {
    private static final long serialVersionUID = -1L;

    public PrivacyStartupDialog(DialogWrapper dialogWrapper, JComponent[] panels) {
        setTitle(dialogWrapper.getTitle());
        setModal(true);
        MnemonicHelper.init(getContentPane());
        final JPanel rootPanel = new JPanel(new BorderLayout());
        rootPanel.setBorder(new JBEmptyBorder(10));
        rootPanel.add(panels[0], BorderLayout.CENTER);
        rootPanel.add(panels[1], BorderLayout.SOUTH);
        setContentPane(rootPanel);
        setSize(dialogWrapper.getSize());
        // The minimum is fixed at the wrapper's size before pack, so pack cannot shrink the window
        // below it.
        setMinimumSize(getSize());
        pack();
        setLocationRelativeTo(null);
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        AppUIUtil.updateWindowIcon(this);
    }
}
