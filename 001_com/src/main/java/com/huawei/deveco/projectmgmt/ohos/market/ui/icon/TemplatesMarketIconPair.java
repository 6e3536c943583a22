package com.huawei.deveco.projectmgmt.ohos.market.ui.icon;

import com.intellij.util.ui.UIUtil;

import javax.swing.Icon;

/**
 * Two icons for different themes
 *
 */
public enum TemplatesMarketIconPair {
    /**
     * delete icon
     */
    TEMPLATES_DELETE(TemplatesMarketIcons.TEMPLATES_DELETE_DARK, TemplatesMarketIcons.TEMPLATES_DELETE_LIGHT),

    /**
     * download icon
     */
    TEMPLATES_DOWNLOAD(TemplatesMarketIcons.TEMPLATES_DOWNLOAD_DARK, TemplatesMarketIcons.TEMPLATES_DOWNLOAD_LIGHT),

    /**
     * model icon
     */
    TEMPLATES_MODEL(TemplatesMarketIcons.TEMPLATES_MODEL_DARK, TemplatesMarketIcons.TEMPLATES_MODEL_LIGHT),

    /**
     * update
     */
    TEMPLATES_UPDATE(TemplatesMarketIcons.TEMPLATES_UPDATE_DARK, TemplatesMarketIcons.TEMPLATES_UPDATE_LIGHT),

    /**
     * reset default
     */
    ICON_RESET_DEFAULT(TemplatesMarketIcons.ICON_RESET_DEFAULT_DARK, TemplatesMarketIcons.ICON_RESET_DEFAULT_LIGHT),

    /**
     * reset hover
     */
    ICON_RESET_HOVER(TemplatesMarketIcons.ICON_RESET_HOVER_DARK, TemplatesMarketIcons.ICON_RESET_HOVER_LIGHT),

    /**
     * search
     */
    ICON_SEARCH(TemplatesMarketIcons.SEARCH_DARK, TemplatesMarketIcons.SEARCH_LIGHT),

    /**
     * version number icon
     */
    TEMPLATES_VERSION_NUMBER(TemplatesMarketIcons.TEMPLATES_VERSION_NUMBER_DARK,
            TemplatesMarketIcons.TEMPLATES_VERSION_NUMBER_LIGHT),

    /**
     * entrance icon
     */
    TEMPLATE_ENTRANCE(TemplatesMarketIcons.ENTRANCE_DARK, TemplatesMarketIcons.ENTRANCE_LIGHT),

    /**
     * Icon without data
     */
    TEMPLATE_NO_DATA(TemplatesMarketIcons.NO_DATA_DARK, TemplatesMarketIcons.NO_DATA_LIGHT),
    /**
     * update all
     */
    UPDATE_ALL(TemplatesMarketIcons.UPDATE_ALL_DARK, TemplatesMarketIcons.UPDATE_ALL_LIGHT),

    /**
     * Type 1
     */
    TEMPLATES_TYPE1(TemplatesMarketIcons.TEMPLATES_TYPE1_DARK, TemplatesMarketIcons.TEMPLATES_TYPE1_LIGHT),

    /**
     * Type 2
     */
    TEMPLATES_TYPE2(TemplatesMarketIcons.TEMPLATES_TYPE2_DARK, TemplatesMarketIcons.TEMPLATES_TYPE2_LIGHT);

    /**
     * Both icons come from TemplatesMarketIcons statics, so they are loaded when that class
     * initialises, before any constant here is built.
     */
    private final Icon iconDark;

    private final Icon iconLight;

    /**
     * constructor
     *
     * @param iconDark - for dark theme
     * @param iconLight - for light theme
     */
    TemplatesMarketIconPair(Icon iconDark, Icon iconLight) {
        this.iconDark = iconDark;
        this.iconLight = iconLight;
    }

    /**
     * Get icon for current theme
     *
     * @return Icon - an image
     */
    public Icon getIcon() {
        // The theme is checked on every call rather than stored, so after a theme switch the next
        // call returns the matching icon. Components that already hold a returned icon keep the
        // old one. Every theme other than Darcula gets the light icon.
        if (UIUtil.isUnderDarcula()) {
            return iconDark;
        }
        return iconLight;
    }
}
