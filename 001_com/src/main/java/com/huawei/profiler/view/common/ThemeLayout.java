package com.huawei.profiler.view.common;

import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.util.ui.JBUI;

import java.awt.Color;

import javax.swing.border.Border;

/**
 * 定义唯一的Border return-Border，其他地方请直接使用Borders.Empty或BorderFactory.Empty
 *
 */
public class ThemeLayout {

    /**
     * color blue
     */
    public static final JBColor BLUE = new JBColor(new Color(0x397FE4), new Color(0x397FE4));

    /**
     * 焦点，并且选中
     */
    public static final Border BOX_FOCUS_AND_SELECTED = JBUI.Borders.customLine(BLUE, 0, 3, 0, 0);

    /**
     * 仅是获取焦点
     */
    public static final Border BOX_FOCUS = JBUI.Borders.customLine(BLUE, 1, 0, 1, 0);

    /**
     * 若没有焦点
     */
    public static final Border BOX_NOT_FOCUS = JBUI.Borders.customLine(JBColor.LIGHT_GRAY, 0, 0, 1, 0);

    /**
     * jsplitpane的border，已有线空出来
     */
    public static final Border JSPLITPANE_BORDER = JBUI.Borders.customLine(new JBColor(Gray._211, Gray._211), 0, 0, 0, 1);

    /**
     * box选中同心一圈
     */
    public static final Border BOX_SELECTED_BORDER = JBUI.Borders.customLine(ThemeColor.COMBOBOX_SELECTED_CELL, 1, 1, 1, 1);

    /**
     * 什么都没有的border
     */
    public static final Border NO_BORDER = JBUI.Borders.empty();

    /**
     * box有悬停的情况，比点击pressed状态的border更厚
     */
    public static final Border BOX_HOVER_BORDER = JBUI.Borders.customLine(BLUE, 2, 2, 2, 2);

    /**
     * 上面有线，其他都没有
     */
    public static final Border ITEM_TOP_BORDER = JBUI.Borders.customLine(JBColor.LIGHT_GRAY, 1, 0, 0, 0);
}
