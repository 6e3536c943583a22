/*
 * Collects the display fields and menu listener for one top-level menu and turns them into a
 * MenuItemCfg. Setters return the builder for chaining. create() may be called repeatedly, and
 * each call yields a new object.
 */
package com.huawei.ohos.log.hilog.view.components.configs;

import com.huawei.ohos.log.view.listeners.MixActionListener;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * 一级菜单的配置生成器。
 * 默认所有的配置属性都为空
 */
public final class MenuItemCfgBuilder {

    /**
     * 菜单项的 name 属性值
     */
    private String name;
    /**
     * 菜单项的 text 属性值
     */
    private String text;
    /**
     * 菜单项的 tooltip 属性值
     */
    private String tooltip;
    private Icon selectedIcon = null;
    private Icon unselectedIcon = null;
    private MixActionListener menuListener = null;

    /**
     * Uses empty strings and null icons, so the result has blank text but no null strings.
     */
    public MenuItemCfgBuilder() {
        this("", "", "", null, null);
    }

    public MenuItemCfgBuilder(String name, String text) {
        this(name, text, "", null, null);
    }

    public MenuItemCfgBuilder(String name, String text, String tooltip, Icon selectedIcon, Icon unselectedIcon) {
        this.name = name;
        this.text = text;
        this.tooltip = tooltip;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    /**
     * Copies only the display fields and the menu listener; the source's sub items and
     * mouse-motion listener are not carried over.
     */
    public MenuItemCfgBuilder(@NotNull MenuItemCfg cfgItem) {
        this(cfgItem.name, cfgItem.text, cfgItem.tooltip, cfgItem.selectedIcon, cfgItem.unselectedIcon);
        menuListener = cfgItem.getMenuListener();
    }

    public MenuItemCfgBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public MenuItemCfgBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public MenuItemCfgBuilder setTooltip(String tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    public MenuItemCfgBuilder setSelectedIcon(Icon icon) {
        this.selectedIcon = icon;
        return this;
    }

    public MenuItemCfgBuilder setUnselectedIcon(Icon icon) {
        this.unselectedIcon = icon;
        return this;
    }

    public MenuItemCfgBuilder setMenuListener(MixActionListener listener) {
        menuListener = listener;
        return this;
    }

    /**
     * The result starts with no sub items and no mouse-motion listener; callers add those
     * afterwards, as HiLogMenuConfig does.
     */
    public MenuItemCfg create() {
        MenuItemCfg cfgItem = new MenuItemCfg(name, text, tooltip, selectedIcon, unselectedIcon);
        cfgItem.setMenuListener(menuListener);
        return cfgItem;
    }
}
