/*
 * Loading indicator shown as a movable IntelliJ popup holding an animated icon above a percentage
 * label. The panel is built once in the constructor. popup() wraps it in a new JBPopup centred on
 * the focused window, and closePopup and isShown act on the most recent popup. setProcessPercent
 * can update the label at any time. Before the first popup() call, closePopup does nothing and
 * isShown returns false.
 */
package com.huawei.profiler.view.common.dialog;

import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 加载过程中的组件。
 * ProcessPopup
 *
 */
public class ProcessPopup {
    private JPanel rootPanel;
    private JLabel processPercent;
    private JLabel loadingLabel;
    private JBPopup popup;

    public ProcessPopup() {
        // Delegates with true so both labels are visible, then adds the loading GIF. It also sets
        // the percentage text to black in the light theme and light grey in the dark theme; the
        // one-argument constructor sets neither.
        this(true);
        Icon gif = new ImageIcon(ProcessPopup.class.getResource("/icons/loading.gif"));
        loadingLabel.setIcon(gif);
        processPercent.setForeground(new JBColor(Gray._0, Gray._242));
    }

    /**
     * Instantiates a new Process popup.
     *
     * @param needPercent the need percent
     */
    public ProcessPopup(boolean needPercent) {
        // The layout must be built first, since the visibility calls below need the labels to
        // exist. With false, the panel shows neither label.
        $$$setupUI$$$();
        // 根据情况是否显示圈和百分比
        loadingLabel.setVisible(needPercent);
        processPercent.setVisible(needPercent);
    }

    /**
     * Close popup.
     */
    public void closePopup() {
        // A popup whose canClose() is false stays open, and the field is kept, so isShown still
        // reports its visibility.
        if (popup == null) {
            return;
        } else if (popup.canClose()) {
            popup.cancel();
        }
    }

    /**
     * Is showing.
     *
     * @return true if showing
     */
    public boolean isShown() {
        if (popup == null) {
            return false;
        } else {
            return popup.isVisible();
        }
    }

    /**
     * Show popup
     */
    public void popup() {
        JBPopupFactory instance = JBPopupFactory.getInstance();
        rootPanel.repaint();
        rootPanel.updateUI();
        // Each call builds a new popup and overwrites the field, so closePopup reaches only the
        // latest one. The popup stays open on outside clicks and when other windows open. It
        // closes on the cancel key or on window deactivation.
        popup = instance.createComponentPopupBuilder(rootPanel, null)
                .setMovable(true)
                .setResizable(true)
                .setNormalWindowLevel(true)
                .setShowShadow(false)
                .setCancelOnOtherWindowOpen(false)
                .setCancelOnClickOutside(false)
                .setCancelOnWindowDeactivation(true)
                .setCancelKeyEnabled(true)
                .setShowBorder(false)
                .createPopup();

        popup.showInFocusCenter();
    }

    /**
     * Set Process percent
     *
     * @param percent the percent
     */
    public void setProcessPercent(String percent) {
        String percent2Show = percent;
        // Null or empty input shows 0%. Otherwise a percent sign is added if missing, so "45"
        // becomes "45%" and "45%" is kept as is.
        if (percent2Show == null || percent2Show.isEmpty()) {
            percent2Show = "0%";
        }
        percent2Show = percent2Show.endsWith("%") ? percent2Show : percent2Show + "%";
        processPercent.setText(percent2Show);
    }

    /**
     * $$$setupUI$$$ method
     */
    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        // Three rows in one column: icon, percentage, then a vertical spacer that takes the extra
        // height so the two labels stay at the top.
        rootPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.setForeground(new Color(-855310));
        loadingLabel = new JLabel();
        loadingLabel.setEnabled(true);
        loadingLabel.setForeground(new Color(-16777216));
        loadingLabel.setText("");
        rootPanel.add(loadingLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(20, 20), null));
        processPercent = new JLabel();
        processPercent.setText("0%");
        rootPanel.add(processPercent, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        rootPanel.add(spacer1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

    /**
     * $$$getRootComponent$$$ method
     *
     * @return the root component
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

}
