/*
 * Shows a modal dialog built from four labels whose text comes from the "Common" resource bundle.
 * It has a single close button. One of the labels, go, is coloured blue, and clicking it opens a
 * web page. That page's address comes from IdeProperties and depends on the site id of the current
 * LoginAccount. The constructor builds the layout first with $$$setupUI$$$, then sets the title,
 * icon and click handler, and calls init() last. This order matters because init() asks
 * createCenterPanel and createActions for the panel and the close action.
 */
package com.huawei.deveco.hos.login.ui;

import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.hos.login.CommonProperties;
import com.huawei.deveco.hos.login.IdeProperties;
import com.huawei.deveco.hos.login.aisdk.adapter.HandMouseAdapter;
import com.huawei.deveco.hos.login.util.CommonUtils;
import com.huawei.deveco.hos.login.util.Icons;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.JBColor;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 实名认证界面
 *
 */
public class RealNameAuthDialog extends DialogWrapper {
    /**
     * Root panel built by $$$setupUI$$$ and returned as the dialog's centre panel. It must exist
     * before init() runs.
     */
    private JPanel contentPanel;
    /**
     * The clickable label. It is created in $$$setupUI$$$, which is why the constructor can style
     * it and attach a listener only after that call.
     */
    private JLabel go;
    private DialogWrapperExitAction exitAction;

    /**
     * 初始化
     *
     * @param project 项目信息
     */
    public RealNameAuthDialog(Project project) {
        super(project);
        // Must run first: the go label and contentPanel are both null until the layout is built.
        $$$setupUI$$$();
        initDialogSize();
        setTitle(CommonProperties.getProperty("REALNAME_TITLE"));
        getWindow().setIconImage(Icons.CANCEL_LOGOUT_LOGO);
        go.setForeground(JBColor.BLUE);
        go.addMouseListener(new GoHandMouseAdapter());
        // Called last, so that createCenterPanel and createActions see the finished fields.
        init();
    }

    /**
     * 设置对话框为模态并居中显示
     */
    private void initDialogSize() {
        setModal(true);
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        int height = size.height;
        int width = size.width;
        int dialogHeight = this.getSize().height;
        int dialogWidth = this.getSize().width;
        // Puts the top-left corner where the dialog ends up centred on the screen. For example, a
        // 1920x1080 screen and a 400x200 dialog give (960 − 200, 540 − 100) = (760, 440).
        this.setLocation(width / 2 - dialogWidth / 2, height / 2 - dialogHeight / 2);
    }

    /**
     * 面板中间信息
     *
     * @return 界面信息
     */
    @Override
    @Nullable
    protected JComponent createCenterPanel() {
        return contentPanel;
    }

    /**
     * 创建面板，添加退出按钮
     *
     * @return 关闭按钮
     */
    @Override
    @NotNull
    protected Action[] createActions() {
        // The only action, so the dialog has no OK button. It closes the dialog with
        // CANCEL_EXIT_CODE, and as the default action it also responds to Enter.
        exitAction = new DialogWrapperExitAction("close", CANCEL_EXIT_CODE);
        exitAction.putValue(DEFAULT_ACTION, true);
        return new Action[]{exitAction};
    }

    /**
     * 面板布局
     */
    private void $$$setupUI$$$() {
        contentPanel = new JPanel();
        // One-cell grid with insets of 10 at the top, left and right and 0 at the bottom.
        contentPanel.setLayout(new GridLayoutManager(1, 1, new Insets(10, 10, 0, 10), -1, -1, false, false));
        final JPanel panel1 = new JPanel();
        // Two rows. Row 0 holds panel2 with the three-label sentence, and row 1 holds panel3 with
        // the last tip.
        panel1.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPanel.add(panel1,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridBagLayout());
        panel1.add(panel2,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        go = new JLabel();
        $$$loadLabelText$$$(go, ResourceBundle.getBundle("Common").getString("REALNAME_GO"));
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // Labels are added out of order, but gridx decides where they appear. From left to right
        // they read TIP0 (x = 0), go (x = 1), then TIP1 (x = 2). Each has weightx 1.0, so any
        // extra width is shared equally among them.
        panel2.add(go, gridBagConstraints);
        final JLabel label1 = new JLabel();
        $$$loadLabelText$$$(label1, ResourceBundle.getBundle("Common").getString("REALNAME_TIP1"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel2.add(label1, gridBagConstraints);
        final JLabel label2 = new JLabel();
        $$$loadLabelText$$$(label2, ResourceBundle.getBundle("Common").getString("REALNAME_TIP0"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel2.add(label2, gridBagConstraints);
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel3,
            new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label3 = new JLabel();
        $$$loadLabelText$$$(label3, ResourceBundle.getBundle("Common").getString("REALNAME_TIP2"));
        // The final tip has a fixed size policy, does not fill its cell, and is anchored to the
        // left.
        panel3.add(label3,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * 面板布局方法调用
     *
     * @return 布局面板
     */
    public JComponent $$$getRootComponent$$$() {
        return contentPanel;
    }

    /**
     * 文本显示
     *
     * @param component 控件
     * @param text      文本信息
     * @noinspection ALL
     */
    private void $$$loadLabelText$$$(JLabel component, String text) {
        // A single '&' marks the next character as the mnemonic and is dropped from the text. "&&"
        // produces one literal '&', and a trailing '&' is discarded. Only the first mnemonic
        // counts. For example, "Sa&ve" becomes the text "Save" with mnemonic 'v' at index 2, and
        // "A&&B" becomes "A&B" with no mnemonic.
        StringBuffer result = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) {
                    break;
                }
                if (!haveMnemonic && text.charAt(i) != '&') {
                    haveMnemonic = true;
                    mnemonic = text.charAt(i);
                    // The index is taken from the output built so far, so earlier dropped '&'
                    // characters do not shift it.
                    mnemonicIndex = result.length();
                }
            }
            result.append(text.charAt(i));
        }
        component.setText(result.toString());
        if (haveMnemonic) {
            component.setDisplayedMnemonic(mnemonic);
            component.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    /**
     * Static nested class, so it holds no reference to the dialog. Each click first runs the
     * inherited handler and then opens the site-specific address.
     */
    private static class GoHandMouseAdapter extends HandMouseAdapter {
        @Override
        public void mouseClicked(MouseEvent mouseEvent) {
            super.mouseClicked(mouseEvent);
            CommonUtils.openURL(IdeProperties.getRealNameUrl(LoginAccount.getInstance().getSiteId()));
        }
    }
}
