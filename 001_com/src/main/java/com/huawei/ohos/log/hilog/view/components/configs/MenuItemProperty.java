/*
 * Lists the fixed component name, text, tooltip and icon pair for each menu and menu item that
 * HiLogMenuConfig can build. Top-level constants feed MenuItemCfgBuilder, and item constants feed
 * MenuSubItemCfgBuilder.
 */
package com.huawei.ohos.log.hilog.view.components.configs;

import com.huawei.ohos.log.core.utils.LanguageProperties;
import com.huawei.ohos.log.view.LogIcons;

import javax.swing.Icon;

/**
 * Localized texts are looked up once, when the enum class is initialized, and the fields are never
 * reassigned afterwards.
 */
public enum MenuItemProperty {
    // 新建
    MENU_NEW("menuNew", LanguageProperties.message("button.new"), LanguageProperties.message("message.new_hilog_window"), LogIcons.ICON_NEW, LogIcons.ICON_NEW_HOV),
    // 视图
    MENU_VIEW("menuView", LanguageProperties.message("button.layout"), "", LogIcons.ICON_VIEW, LogIcons.ICON_VIEW_HOV),
    // 设置
    MENU_SETTINGS("menuSettings", LanguageProperties.message("button.settings"), "", LogIcons.ICON_SETTINGS, LogIcons.ICON_SETTINGS_HOV),
    // 帮助
    MENU_HELP("menuHelp", "Help", "Open help document", LogIcons.ICON_HELP, LogIcons.ICON_HELP_HOV),

    // 视图菜单的 MENU ITEM 选项
    MENU_ITEM_VIEW_H("menuItemViewH", LanguageProperties.message("button.horizontal"), LanguageProperties.message("button.horizontal"), LogIcons.ICON_SPLIT_H, LogIcons.ICON_SPLIT_H_HOV),
    MENU_ITEM_VIEW_V("menuItemViewV", LanguageProperties.message("button.vertical"), LanguageProperties.message("button.vertical"), LogIcons.ICON_SPLIT_V, LogIcons.ICON_SPLIT_V_HOV),

    // 设置菜单的 MENU ITEM 选项
    MENU_ITEM_SET_COLOR("menuItemSetColor", LanguageProperties.message("button.color"), "Console Colors", LogIcons.ICON_COLOR_SETTING, LogIcons.ICON_COLOR_SETTING_HOV),
    /**
     * The tooltip strings of this entry and the colour entry are also passed by HiLogMenuConfig to
     * ConsoleSettingListener.
     */
    MENU_ITEM_SET_BUFFER("menuItemSetBuffer", LanguageProperties.message("button.buffer"), "Console", LogIcons.ICON_BUFFER_SETTING, LogIcons.ICON_BUFFER_SETTING_HOV),
    /**
     * The component name string, not the constant name, is what gets set on the Swing item.
     */
    MENU_ITEM_SET_FILER("menuItemSetFilter", LanguageProperties.message("button.hilog_filter"), LanguageProperties.message("button.hilog_filter"), LogIcons.ICON_FILTER_SETTING, LogIcons.ICON_FILTER_SETTING_HOV),
    ;
    /**
     * This is the Swing component name that HiLogMenuConfig sets, and it is distinct from the
     * enum's own name().
     */
    private String name;
    private String text;
    private String tooltip;
    private Icon unselectedIcon;
    private Icon selectedIcon;

    /**
     * The fourth argument is stored as the unselected icon and the fifth as the selected one, the
     * reverse of the builders' parameter order; the getters resolve this by role.
     */
    private MenuItemProperty(String name, String text, String tooltip, Icon unSelected, Icon selected) {
        this.name = name;
        this.text = text;
        this.tooltip = tooltip;
        this.unselectedIcon = unSelected;
        this.selectedIcon = selected;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getTooltip() {
        return tooltip;
    }

    public Icon getSelectedIcon() {
        return selectedIcon;
    }

    public Icon getUnselectedIcon() {
        return unselectedIcon;
    }
}
