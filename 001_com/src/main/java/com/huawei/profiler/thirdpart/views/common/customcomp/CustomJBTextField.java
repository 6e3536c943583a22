/*
 * A text field that leaves a 20-pixel left margin and draws the search icon 30 pixels in from its
 * right edge, centred vertically, each time the field is painted.
 */
package com.huawei.profiler.thirdpart.views.common.customcomp;

import com.intellij.icons.AllIcons;
import com.intellij.ui.components.JBTextField;
import com.intellij.util.ui.JBUI;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;

/**
 * 自定义说明
 *<p>自定义输入框,该输入框左侧留有边距，并且有搜索图标显示</p>
 */
public class CustomJBTextField extends JBTextField {
    private final Icon icon = AllIcons.Actions.Search;
    private int width;

    /**
     * 创建一个输入框，左侧留出边距
     */
    public CustomJBTextField() {
        Insets insets = JBUI.insetsLeft(20);
        setMargin(insets);
    }

    /**
     * 该方法会自动调用，不用手动调用
     *
     * @param graphics graphics
     */
    @Override
    public void paintComponent(Graphics graphics) {
        // The icon is drawn after the normal painting so that the field's background does not
        // cover it.
        super.paintComponent(graphics);
        int iconHeight = icon.getIconHeight();

        // 整个输入框的高度
        int height = getHeight();
        // X轴的位置
        width = getWidth() - 30;
        // Example: with a 24-pixel-tall field and a 16-pixel icon, the icon's top is at (24 - 16)
        // / 2 = 4.
        icon.paintIcon(this, graphics, width, (height - iconHeight) / 2);
    }
}
