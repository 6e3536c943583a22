/*
 * Lays out a horizontal row of underlined text labels that act as tabs, keyed by their display
 * name. addTab stores each label in an insertion-ordered map and rebuilds the panel from it, so
 * tabs appear in the order they were added. The first tab added starts as the selected one.
 * Clicking a different tab moves the underline and the highlight colours from the old label to the
 * new one, records its name as selected and runs the Runnable registered with it.
 */
package com.huawei.tools.idea.hvdmanager.table;

import com.huawei.tools.idea.hvdmanager.JBLabelUnderLine;
import com.huawei.tools.idea.hvdmanager.utils.HvdWizardUtils;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.text.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * HVD管理窗口tab选项卡
 */
public class HvdListTab extends JPanel implements Disposable {
    private static final long serialVersionUID = -27634L;

    // 使用列表保持增加进来的tab顺序
    private final Map<String, JBLabelUnderLine> tabs = new LinkedHashMap<>();

    // 记录当前选中的tab名称
    private String selectedTabName;

    private GridBagLayout layout = new GridBagLayout();

    private final Font tabFont;

    public HvdListTab() {
        setLayout(layout);
        // All tabs share one medium 16-point sans font taken from the wizard utilities.
        tabFont = HvdWizardUtils.SansFont.SANS_MEDIUM_16.getFont();
    }

    /**
     * 增加一个tab
     *
     * @param name 显示tab名称
     * @param tabChangeAction tab点击触发事件
     */
    public void addTab(String name, Runnable tabChangeAction) {
        JBLabelUnderLine tab = new JBLabelUnderLine(name);
        tab.setFont(tabFont);
        tab.addMouseListener(new MyTabListener(name, tabChangeAction));

        // Selected colours are dark grey (33,33,33) in the light theme and white in the dark one;
        // unselected colours are 0x777777 and 0xC2C2C2. mouseClicked uses the same pairs, so the
        // two places must stay in step.
        if (tabs.size() == 0) {
            // 第一个tab 默认为被选中，可根据需求修改
            tab.setUnderLine(true);
            tab.setForegroundColor(new Color(33, 33, 33));
            tab.setForegroundColorDark(new Color(0xFFFFFF));
            selectedTabName = name;
        } else {
            tab.setForegroundColor(new Color(0x777777));
            tab.setForegroundColorDark(new Color(0xC2C2C2));
        }

        tabs.put(name, tab);

        // 刷新界面
        refresh();
    }

    private void refresh() {
        // 刷新界面显示
        removeAll();
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 0, 20);

        tabs.values().forEach(tab -> add(tab, c));
    }

    @Override
    public void dispose() {
        // Only the map is cleared; the labels stay in the panel.
        tabs.clear();
    }

    /**
     * tab 点击侦听
     */
    private class MyTabListener extends MouseAdapter {
        private String tabName;
        private Runnable listener;

        public MyTabListener(String tabName, Runnable listener) {
            this.tabName = tabName;
            this.listener = listener;
        }

        /**
         * tab鼠标点击事件
         *
         * @param e 鼠标点击事件
         */
        @Override
        public void mouseClicked(MouseEvent e) {
            // Clicking the tab that is already selected does nothing, so its action is not run
            // twice.
            if (StringUtil.isEmpty(selectedTabName) || StringUtil.equals(selectedTabName, tabName)) {
                return;
            }

            // The old label is reset to the unselected look before the new label gets the
            // underline and the selected colours.
            JBLabelUnderLine historySelectedTab = tabs.get(selectedTabName);
            if (null != historySelectedTab) {
                historySelectedTab.setUnderLine(false);
                historySelectedTab.setForegroundColor(new Color(0x777777));
                historySelectedTab.setForegroundColorDark(new Color(0xC2C2C2));
                historySelectedTab.repaint();
            }

            JBLabelUnderLine selectedTab = tabs.get(tabName);
            if (null != selectedTab) {
                selectedTab.setUnderLine(true);
                selectedTab.setForegroundColor(new Color(33, 33, 33));
                selectedTab.setForegroundColorDark(new Color(0xFFFFFF));
                selectedTab.repaint();
            }

            // 执行tab切换动作
            if (listener != null) {
                // The selected name changes only when an action exists, although the visual swap
                // above has already happened.
                selectedTabName = tabName;
                listener.run();
            }
        }
    }
}
