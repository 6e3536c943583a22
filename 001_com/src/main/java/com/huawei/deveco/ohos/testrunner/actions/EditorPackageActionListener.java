package com.huawei.deveco.ohos.testrunner.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for the destination package input in createTestCaseDialog
 *
 */
public class EditorPackageActionListener implements ActionListener {
    /**
     * Placeholder listener for the combo, which does nothing.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

    }
}
