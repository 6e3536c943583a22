/*
 * Builds a small panel telling the user there is nothing to show: an optional icon above a message
 * line, centred vertically by spacers. The constructor lays out the components first and only then
 * applies the icon, text and height, because the labels exist only after layout.
 */
package com.huawei.deveco.projectmgmt.ohos.market.ui;

import com.huawei.deveco.projectmgmt.ohos.market.ui.icon.TemplatesMarketIconPair;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 无数据界面提醒
 */
public class NoDataPanel {
    private JPanel rootPanel;
    private JLabel iconLabel;
    private JLabel message;

    /**
     * 构造NoDataPanel
     * @param isShowIcon 是否显示无数据图标
     * @param preferredHeight 面板推荐高度，若不为正值，则面板将适应内容组件
     * @param tips 显示提示信息
     */
    public NoDataPanel(boolean isShowIcon, int preferredHeight, String tips) {
        // setupUI must run first, since it creates rootPanel and both labels that initPanel then
        // configures.
        setupUI();
        initPanel(isShowIcon, preferredHeight, tips);
    }

    private void initPanel(boolean isShowIcon, int preferredHeight, String tips) {
        iconLabel.setVisible(isShowIcon);
        message.setText(tips);
        // The icon is loaded only when it will be shown, so a hidden label stays without one.
        if (isShowIcon) {
            iconLabel.setIcon(TemplatesMarketIconPair.TEMPLATE_NO_DATA.getIcon());
        }
        // A zero or negative height leaves the preferred size to the contents; a positive one
        // fixes the height while the width is passed as -1.
        if (preferredHeight > 0) {
            rootPanel.setPreferredSize(new Dimension(-1, preferredHeight));
        }
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    private void setupUI() {
        final JPanel panel1 = new JPanel();
        rootPanel = panel1;
        // Four rows in one column, holding in order a spacer, the icon, the message and a spacer.
        panel1.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JLabel label1 = new JLabel();
        iconLabel = label1;
        label1.setText("");
        panel1.add(label1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label2 = new JLabel();
        message = label2;
        label2.setText("");
        panel1.add(label2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        // Both spacers can grow and want to, so spare vertical space is split above and below the
        // icon and message, keeping them in the middle.
        panel1.add(spacer1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final Spacer spacer2 = new Spacer();
        panel1.add(spacer2, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

    /**
     * Returns the same panel as getRootPanel.
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
