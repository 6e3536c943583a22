/*
 * Shows statistics as key/value rows in a bordered panel, where each addRow call adds one row with
 * a right-aligned "key:" label and its value.
 */
package com.huawei.profiler.view.trace;

import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBPanel;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

/**
 * 统计信息展示面板
 *
 */
public class StatPanel extends JBPanel<StatPanel> {
    /**
     * 构造方法初始化StatPanel的布局、颜色和边框
     */
    public StatPanel() {
        // MigLayout reads the insets as top, left, bottom and right padding.
        super(new MigLayout("insets 8 16 8 16"));
        setBackground(JBColor.background().brighter());
        setBorder(new LineBorder(JBColor.gray, 1, true));
    }

    /**
     * 增加行到统计面板
     *
     * @param key 添加的key
     * @param value 添加的值
     */
    public void addRow(String key, JLabel value) {
        // The key label takes grow weight 1 against the value's 3, so the value column gets most
        // of the extra width.
        add(new JBLabel(key + ":", SwingConstants.TRAILING), "growx 1");
        // "wrap" ends the row after the value, so the key must be added first or the next row's
        // columns shift.
        add(value, "gapx 8,growx 3,pushx,wrap");
    }
}
