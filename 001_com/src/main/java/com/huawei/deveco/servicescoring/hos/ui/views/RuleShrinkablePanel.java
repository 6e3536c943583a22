package com.huawei.deveco.servicescoring.hos.ui.views;

import com.huawei.deveco.servicescoring.hos.testresult.parse.utils.CommonConst;
import com.huawei.deveco.servicescoring.hos.utils.IconUtils;
import com.huawei.deveco.servicescoring.hos.utils.ScoringToolMessageBundle;
import com.intellij.ide.ui.LafManager;
import com.intellij.ide.ui.LafManagerListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class RuleShrinkablePanel {
    private boolean isExpanded = false;

    private JLabel label;

    private JPanel panel1;

    private JTextPane detailPane;

    private JLabel showStatus;

    private JTextPane textPane1;

    private final String title;

    private final String detailInfo;

    private final boolean isSuccessStatus;

    private final boolean isFinishStatus;

    private Icon iconExpand = null;

    private Icon iconCollapse = null;

    private MessageBusConnection lafConnection = null;

    public RuleShrinkablePanel(String title, String detailInfo, boolean isSuccessStatus, boolean isFinishStatus) {
        this.title = title;
        this.detailInfo = detailInfo;
        this.isSuccessStatus = isSuccessStatus;
        this.isFinishStatus = isFinishStatus;
        $$$setupUI$$$();
        initComponentsStatus();
        initResources();
        panelVisible();
        changeTheme();
    }

    public JLabel getLabel() {
        return label;
    }

    public void setLabel(JLabel label) {
        this.label = label;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public JPanel getRootPanel() {
        return panel1;
    }

    private void changeTheme() {
        LafManagerListener lafManagerListener = new LafManagerListener() {
            @Override
            public void lookAndFeelChanged(LafManager source) {
                panel1.setOpaque(true);
                panel1.setBackground(getPanelBackground());
                textPane1.setBackground(getPanelBackground());
                panel1.updateUI();
            }
        };
        panel1.addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent event) {
                if ((event.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) == 0) {
                    return;
                }
                if (panel1.isDisplayable() && lafConnection == null) {
                    lafConnection = ApplicationManager.getApplication().getMessageBus().connect();
                    lafConnection.subscribe(LafManagerListener.TOPIC, lafManagerListener);
                    lafManagerListener.lookAndFeelChanged(LafManager.getInstance());
                } else if (!panel1.isDisplayable() && lafConnection != null) {
                    lafConnection.disconnect();
                    lafConnection = null;
                }
            }
        });
    }

    private void initComponentsStatus() {
        // panel background
        panel1.setOpaque(true);
        panel1.setBackground(getPanelBackground());

        // icon expand
        iconExpand = IconUtils.getExpandIcon();
        iconCollapse = IconUtils.getCollapseIcon();

        // status label
        showStatus.setOpaque(true);
        showStatus.setFont(CommonConst.STATUS_FONT);
        showStatus.setPreferredSize(CommonConst.STATUS_LABEL_DIMENSION);
        showStatus.setHorizontalAlignment(SwingConstants.CENTER);
        showStatus.setVerticalAlignment(SwingConstants.CENTER);
        // empty border
        showStatus.setBorder(BorderFactory.createEmptyBorder(0, 5, 3, 5));
        showStatus.setForeground(CommonConst.STATUS_FORE_COLOR);

        if (!isFinishStatus) {
            showStatus.setBackground(CommonConst.BACK_COLOR_EXCP);
            showStatus.setText(ScoringToolMessageBundle.message("scoring.tool.blocked"));
        } else if (isSuccessStatus) {
            showStatus.setText(ScoringToolMessageBundle.message("scoring.tool.passed"));
            showStatus.setBackground(CommonConst.BACK_COLOR_TRUE);
        } else {
            showStatus.setText(ScoringToolMessageBundle.message("scoring.tool.failed"));
            showStatus.setBackground(CommonConst.BACK_COLOR_FALSE);
        }
    }

    private Color getPanelBackground() {
        if (UIUtil.isUnderDarcula()) {
            return CommonConst.INFO_BACK_COLOR_DARK;
        }
        return CommonConst.INFO_BACK_COLOR_LIGHT;
    }

    public void panelVisible() {
        detailPane.setVisible(isExpanded);
        label.setIcon(isExpanded ? iconExpand : iconCollapse);
    }

    private void initResources() {
        label.setIcon(iconExpand);
        if (SystemInfo.isMac) {
            label.setPreferredSize(new Dimension(-1, 16));
        } else {
            label.setPreferredSize(new Dimension(-1, 22));
        }
        // text heading
        textPane1.setText(title);
        textPane1.setBackground(getPanelBackground());
        textPane1.setVisible(false);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                textPane1.setVisible(true);
            }
        });
        // text description
        String contentInfo = addWrap(detailInfo);
        detailPane.setText(contentInfo);
    }

    // text description add Line wrapping after each full-width period
    private String addWrap(String text) {
        StringBuilder ret = new StringBuilder();
        String[] splits = text.split("\u3002");
        for (int i = 0; i < splits.length; i++) {
            ret.append(splits[i]);
            if (i != splits.length - 1) {
                ret.append(System.lineSeparator());
            }
        }
        return ret.toString();
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection auto-helper, duplication
     */
    private void $$$setupUI$$$() {
        panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.setOpaque(false);
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(3, 3, new Insets(5, 0, 5, 0), -1, -1, false, false));
        panel2.setOpaque(false);
        panel1.add(panel2, new GridConstraints(0, 1, 2, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        showStatus = new JLabel();
        showStatus.setText("Label");
        panel2.add(showStatus, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(60, 16), null));
        detailPane = new JTextPane();
        detailPane.setAlignmentX(0.5f);
        detailPane.setAlignmentY(0.5f);
        detailPane.setEditable(false);
        detailPane.setEnabled(false);
        detailPane.setFocusCycleRoot(true);
        detailPane.setFocusable(true);
        detailPane.setMargin(new Insets(3, 3, 3, 3));
        detailPane.setOpaque(false);
        detailPane.setText("");
        detailPane.setVerifyInputWhenFocusTarget(false);
        panel2.add(detailPane, new GridConstraints(2, 0, 1, 3, GridConstraints.ANCHOR_NORTH,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(150, -1),
                null));
        label = new JLabel();
        label.setAutoscrolls(false);
        label.setText("");
        panel2.add(label, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTHWEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(8, -1), null));
        final Spacer spacer1 = new Spacer();
        panel2.add(spacer1, new GridConstraints(1, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final JTextPane textPane2 = new JTextPane();
        textPane2.setAlignmentX(0.0f);
        textPane2.setAlignmentY(0.0f);
        textPane2.setEditable(false);
        textPane1 = textPane2;
        panel2.add(textPane2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(150, -1),
                null));
        final JLabel label1 = new JLabel();
        label1.setText(" ");
        panel1.add(label1, new GridConstraints(0, 2, 2, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, new Dimension(10, -1), null));
        final JLabel label2 = new JLabel();
        label2.setText(" ");
        panel1.add(label2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(10, -1), null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return panel1;
    }

}
