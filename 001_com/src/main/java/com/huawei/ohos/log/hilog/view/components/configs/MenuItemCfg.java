/*
 * Holds the display data and listeners for one top-level menu and its ordered child entries, which
 * HiLogMenuConfig reads to build a JMenu and its JMenuItems. Display fields are final and fixed at
 * construction. Listeners and children stay mutable, so they can be attached after a builder
 * creates the object.
 */
package com.huawei.ohos.log.hilog.view.components.configs;

import com.huawei.ohos.log.view.listeners.MixActionListener;

import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

/**
 * 一级菜单的配置类
 */
public class MenuItemCfg {

    public final String name;
    public final String text;
    public final String tooltip;
    public final Icon selectedIcon;
    public final Icon unselectedIcon;
    /**
     * This is registered on the menu with addMouseListener, so MixActionListener must be a
     * MouseListener type.
     */
    private MixActionListener menuListener = null;
    private ArrayList<SubItemCfg> subItems = null;
    private MouseMotionListener mouseMotionListener = null;

    public MenuItemCfg(String name, String text, String tooltip, Icon selectedIcon, Icon unSelectedIcon) {
        this.name = name;
        this.text = text;
        this.tooltip = tooltip;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unSelectedIcon;
        // Created here so that subItems is never null after construction, which the size and index
        // methods rely on.
        subItems = new ArrayList<>();
    }

    public MixActionListener getMenuListener() {
        return menuListener;
    }

    public void setMenuListener(MixActionListener listener) {
        menuListener = listener;
    }

    public int getSubItemCount() {
        return subItems.size();
    }

    /**
     * Returns null for an index outside 0 to size-1; with two sub items, index 2 or -1 gives null.
     */
    @Nullable
    public SubItemCfg getSubItemAt(int index) {
        if (index >= 0 && index < subItems.size()) {
            return subItems.get(index);
        }
        return null;
    }

    public void addSubItem(SubItemCfg subItem) {
        // SubItemCfg does not override equals, so this rejects only the same instance added twice;
        // separate entries with identical fields are both kept.
        if (!subItems.contains(subItem)) {
            subItems.add(subItem);
        }
    }

    public void clearSubItems() {
        subItems.clear();
    }

    @Override
    public String toString() {
        return text;
    }

    public MouseMotionListener getMouseMotionListener() {
        return mouseMotionListener;
    }

    public void setMouseMotionListener(MouseMotionListener listener) {
        this.mouseMotionListener = listener;
    }

    /**
     * The class and its constructor are package-private, so only classes in this package, such as
     * MenuSubItemCfgBuilder, can construct it.
     */
    static class SubItemCfg {

        public final String name;
        public final String text;
        public final String tooltip;
        public final Icon selectedIcon;
        public final Icon unselectedIcon;
        /**
         * This is registered on a JMenuItem with addActionListener, so MixActionListener must also
         * be an ActionListener type.
         */
        private MixActionListener listener;

        SubItemCfg(String name, String text, String tooltip, Icon selectedIcon, Icon unSelectedIcon) {
            this.name = name;
            this.text = text;
            this.tooltip = tooltip;
            this.selectedIcon = selectedIcon;
            this.unselectedIcon = unSelectedIcon;
        }

        public MixActionListener getMenuItemListener() {
            return listener;
        }

        public void setMenuItemListener(MixActionListener listener) {
            this.listener = listener;
        }
    }
}
