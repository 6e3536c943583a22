/*
 * Transparent header panel that shows the phone name, which reads as connecting until it is set,
 * and the remaining time next to a clock icon. Its two labels go into JPanel's default flow
 * layout, and the setters only replace their text.
 */
package com.huawei.deveco.emulator.remote.ui;

import com.huawei.deveco.emulator.remote.util.IconUtils;
import com.huawei.deveco.emulator.remote.util.RemoteMessageBundle;
import com.intellij.ui.JBColor;
import com.intellij.ui.scale.JBUIScale;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * 显示手机名称和剩余时间的标题面板
 */
public class PhoneTitlePanel extends JPanel {
    private static final long serialVersionUID = 0L;

    private final JLabel phoneNameLabel;
    private final JLabel timeLeftLabel;

    /**
     * 构造方法
     */
    public PhoneTitlePanel() {
        this.setBackground(null);
        this.setOpaque(false);
        // Three pixels of space above, four below and none at the sides.
        this.setBorder(new EmptyBorder(3, 0, 4, 0));

        // 手机名称
        phoneNameLabel = new JLabel(RemoteMessageBundle.message("REMOTE_EMULATOR_CONNECTING"));
        // JBColor takes the first colour in light themes and the second in dark themes.
        phoneNameLabel.setForeground(new JBColor(new Color(0x515151), new Color(0xFFFFFF)));
        // 水平居中，否则会靠在左边
        phoneNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // The 14 pt size is scaled for the screen before bold is applied.
        phoneNameLabel.setFont(phoneNameLabel.getFont().deriveFont(JBUIScale.scale(14f)).deriveFont(Font.BOLD));
        add(phoneNameLabel);

        // 剩余时间
        timeLeftLabel = new JLabel();
        // The time label has an icon but no text until setTimeLeft is called.
        timeLeftLabel.setForeground(new JBColor(new Color(0x212121), new Color(0xE6E6E6)));
        // 水平居中，否则会靠在左边
        timeLeftLabel.setHorizontalAlignment(SwingConstants.CENTER);
        timeLeftLabel.setFont(timeLeftLabel.getFont().deriveFont(JBUIScale.scale(14f)));
        timeLeftLabel.setIcon(IconUtils.CLOCK_ICON);
        add(timeLeftLabel);
    }

    /**
     * 设置手机名称
     *
     * @param phoneName 名字
     */
    public void setPhoneName(String phoneName) {
        phoneNameLabel.setText(phoneName);
    }

    /**
     * 设置剩余时间
     *
     * @param timeLeft 剩余时间
     */
    public void setTimeLeft(String timeLeft) {
        timeLeftLabel.setText(timeLeft);
    }
}
