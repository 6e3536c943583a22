// Stand-in for the host's splitter: a Swing split pane at the given proportion.
package com.intellij.openapi.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class Splitter extends JPanel {
    private final JSplitPane splitPane;

    public Splitter(boolean vertical, float proportion, float minProportion, float maxProportion) {
        super(new BorderLayout());
        splitPane = new JSplitPane(vertical ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT);
        // Resize weight only shares out extra space; the IDE's Splitter puts its divider at this
        // proportion.
        splitPane.setResizeWeight(Math.max(minProportion, Math.min(maxProportion, proportion)));
        add(splitPane, BorderLayout.CENTER);
    }

    public Splitter(boolean vertical, float proportion) {
        this(vertical, proportion, 0.0f, 1.0f);
    }

    public JComponent getFirstComponent() {
        return (JComponent) splitPane.getLeftComponent();
    }

    public JComponent getSecondComponent() {
        return (JComponent) splitPane.getRightComponent();
    }

    public void setDividerWidth(int width) {
        splitPane.setDividerSize(width);
    }

    public void dispose() {
    }

    public void setFirstComponent(JComponent component) {
        splitPane.setLeftComponent(component);
    }

    public void setSecondComponent(JComponent component) {
        splitPane.setRightComponent(component);
    }
}
