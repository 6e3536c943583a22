/*
 * Builds a one-checkbox settings panel that stores the "show passing tests" flag in a live test
 * runner config as a string.
 */
package com.huawei.deveco.ohos.testrunner.ui;

import com.huawei.deveco.ohos.testrunner.runconfig.LiveTestRunnerRunConfig;
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.ui.components.JBCheckBox;

import java.awt.GridLayout;

import javax.swing.JPanel;

public class LightConfigSection {
    private final JPanel panel = new JPanel(new GridLayout(0, 1));

    public LightConfigSection(LiveTestRunnerRunConfig config) {
        // Only "true", in any case, starts the box checked; null or any other value leaves it
        // unchecked.
        final JBCheckBox cb= new JBCheckBox("Show passing tests", Boolean.parseBoolean(config.getShowPassingTests()));
        cb.addActionListener(actionEvent -> {
            config.setShowPassingTests(String.valueOf(cb.isSelected()));
            // Restarting the analyzer reruns highlighting so the change shows at once.
            DaemonCodeAnalyzer.getInstance(config.getProject()).restart();
        });
        panel.add(cb);
    }


    public JPanel getPanel() {
        return this.panel;
    }
}
