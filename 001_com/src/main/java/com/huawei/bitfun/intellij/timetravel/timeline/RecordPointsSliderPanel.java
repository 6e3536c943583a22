/*
 * Builds a one-row form holding a "time line:" label, a slider and a Choose button, and hands out
 * the panel, slider and button so an owner can wire slider movement and button presses to its own
 * actions. The layout is built once in the constructor, and every getter returns a component
 * created there.
 */
package com.huawei.bitfun.intellij.timetravel.timeline;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * The type Record point slider panel.
 *
 */
public class RecordPointsSliderPanel {
    private JPanel root;
    private JSlider timelineSlider;
    private JButton choose;

    /**
     * Instantiates a new Record point slider panel.
     */
    public RecordPointsSliderPanel() {
        // This must run before any getter is used, since the fields stay null until it assigns
        // them.
        $$$setupUI$$$();
    }

    /**
     * Gets panel.
     *
     * @return the component
     */
    public Component getPanel() {
        return root;
    }

    /**
     * Gets timeline slider.
     *
     * @return the timeline slider
     */
    public JSlider getTimelineSlider() {
        return timelineSlider;
    }

    /**
     * Gets choose.
     *
     * @return the choose
     */
    public JButton getChoose() {
        return choose;
    }

    @Override
    public String toString() {
        return "RecordPointsSliderPanel{" + "root=" + root + ", timelineSlider=" + timelineSlider + ", choose="
                + choose + '}';
    }

    /**
     * Lays out three columns in one grid row with 10-pixel insets on each side: the label and
     * button keep a fixed size, while the slider fills the space and grows horizontally.
     */
    private void $$$setupUI$$$() {
        root = new JPanel();
        root.setLayout(new GridLayoutManager(1, 3, new Insets(10, 10, 10, 10), -1, -1, false, false));
        final JLabel label1 = new JLabel();
        label1.setText("time line:");
        root.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        timelineSlider = new JSlider();
        // With a maximum of 0 the slider allows only the value 0 until an owner sets a larger
        // maximum from loaded content.
        timelineSlider.setMaximum(0);
        root.add(timelineSlider, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST,

                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW
                        | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW,

                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        choose = new JButton();
        choose.setText("Choose");
        root.add(choose, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,

                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * Gets the root component.
     *
     * @return the root component
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same panel as getPanel.
        return root;
    }
}
