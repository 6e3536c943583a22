/*
 * Placeholder entry view that holds nothing to release; each getComponent call returns a new empty
 * panel.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.viewer;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * EmptyFileViewPanel
 *
 */
public class EmptyFileViewPanel implements FileEditorComponent {
    @org.jetbrains.annotations.NotNull
    @Override
    public JComponent getComponent() {
        return new JPanel();
    }

    @Override
    public void dispose() {
    }
}
