package com.huawei.profiler.view.common;

import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;

import java.awt.Color;

/**
 * 定义唯一的颜色的常用常量
 * 代码风格必须选择idea，界面上所见即所得，直接选择曾经定义好的变量并命名有逻辑的含义
 * 尽量复用，不要自己去设置 new Color("#000000") 这种无意义的字符串形式的hex
 *
 */
public class ThemeColor {

    // base blocks

    /**
     * combolist item selected color.
     */
    public static final Color COMBOBOX_SELECTED_CELL = new JBColor(0x3875D6, 0x3875D6);

    /**
     * Plugin Base Color: Form背景色，如果标签用了form就用,非form可以用 JBColor.background()
     * form background color.
     */
    public static final JBColor FORM_BACKGROUND = new JBColor(Gray._242, new Color(51, 56, 64));

    // views border

    /**
     * 分界线的颜色
     */
    public static final JBColor BORDER_COLOR = new JBColor(0xC9C9C9, 0xC9C9C9);
}
