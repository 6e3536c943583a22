/*
 * Collects the display fields and action listener for one child menu entry and turns them into a
 * MenuItemCfg.SubItemCfg, mirroring MenuItemCfgBuilder for the nested type. Setters return the
 * builder for chaining, and each create() call yields a new entry.
 */
package com.huawei.ohos.log.hilog.view.components.configs;

import com.huawei.ohos.log.view.listeners.MixActionListener;

import javax.swing.Icon;

/**
 * Sits in the same package as MenuItemCfg, which lets it reach the package-private SubItemCfg
 * constructor.
 */
public class MenuSubItemCfgBuilder {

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
    private MixActionListener menuItemListener = null;

    public MenuSubItemCfgBuilder() {
        this("", "", "", null, null);
    }

    public MenuSubItemCfgBuilder(String name, String text) {
        this(name, text, "", null, null);
    }

    public MenuSubItemCfgBuilder(String name, String text, String tooltip, Icon selectedIcon, Icon unSelectedIcon) {
        this.name = name;
        this.text = text;
        this.tooltip = tooltip;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unSelectedIcon;
        // Builders made through this constructor have no listener until setMenuItemListener or the
        // copy constructor supplies one.
        this.menuItemListener = null;
    }

    public MenuSubItemCfgBuilder(MenuItemCfg.SubItemCfg subItem) {
        this(subItem.name, subItem.text, subItem.tooltip, subItem.selectedIcon, subItem.unselectedIcon);
        // The copy and the source then share one listener instance.
        this.menuItemListener = subItem.getMenuItemListener();
    }

    public MenuSubItemCfgBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public MenuSubItemCfgBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public MenuSubItemCfgBuilder setTooltip(String tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    public MenuSubItemCfgBuilder setSelectedIcon(Icon icon) {
        this.selectedIcon = icon;
        return this;
    }

    public MenuSubItemCfgBuilder setUnselectedIcon(Icon icon) {
        this.unselectedIcon = icon;
        return this;
    }

    public MenuSubItemCfgBuilder setMenuItemListener(MixActionListener listener) {
        this.menuItemListener = listener;
        return this;
    }

    public MenuItemCfg.SubItemCfg create() {
        MenuItemCfg.SubItemCfg subItem =
                new MenuItemCfg.SubItemCfg(name, text, tooltip, selectedIcon, unselectedIcon);
        // A null listener is allowed; HiLogMenuConfig then adds no action listener to the item.
        subItem.setMenuItemListener(menuItemListener);
        return subItem;
    }
}
