/*
 * Gathers the plugin's icons as static constants, each resolved once from a classpath resource
 * when the class is first loaded. The constants fall into empty-panel images, new-project filter
 * icons, New-menu entries and source-file icons, with separate dark and light variants where a
 * theme needs them. Two loaders do the work: the plain one returns whatever IconLoader finds, and
 * the scaled one substitutes a placeholder when nothing is found.
 */
package com.huawei.deveco.projectmgmt.ohos.icon;

import com.intellij.openapi.util.IconLoader;
import com.intellij.util.IconUtil;
import com.intellij.util.ui.ImageUtil;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Icons {
    // 项目窗口空panel
    public static final Icon NO_SAMPLE_DARK = load("/icons/sample/dark/icon_no_sample_dark.svg");
    public static final Icon NO_SAMPLE_LIGHT = load("/icons/sample/light/icon_no_sample_light.svg");
    public static final Icon ERROR_LOAD_IMAGE = load("/icons/sample/icon-error-load-image.svg");
    // 新建项目窗口Filter
    public static final Icon TEMPLATES_FILTER_ICON_LIGHT = load("/icons/market/templates-filter-light.svg", 1f);
    public static final Icon TEMPLATES_FILTER_ICON_DARK = load("/icons/market/templates-filter-dark.svg", 1f);

    // New菜单
    public static final Icon MENU_PAGE_ABILITY = load("/icons/menu_icons/page-ability.svg");
    public static final Icon MENU_DATA_ABILITY = load("/icons/menu_icons/data-ability.svg");
    public static final Icon MENU_SERVICE_ABILITY = load("/icons/menu_icons/service-ability.svg");
    public static final Icon MENU_ABILITY = load("/icons/menu_icons/ability.svg");
    public static final Icon MENU_ACCESSIBILITY_EXT_ABILITY = load("/icons/menu_icons/accessibility-ext-ability.svg");
    public static final Icon MENU_INPUT_METHOD_EXT_ABILITY = load("/icons/menu_icons/input-method-ext-ability.svg");
    public static final Icon MENU_WORK_SCHEDULER_EXT_ABILITY = load("/icons/menu_icons/work-scheduler-ext-ability.svg");
    public static final Icon MENU_CNAPI = load("/icons/menu_icons/cnapi.svg");
    public static final Icon MENU_JS_PAGE = load("/icons/menu_icons/js-page.svg");
    public static final Icon MENU_JS_VISUAL = load("/icons/menu_icons/js-visual.svg");
    public static final Icon MENU_WORKER_DARK = load("/icons/menu_icons/worker-dark.svg");
    public static final Icon MENU_WORKER_LIGHT = load("/icons/menu_icons/worker-light.svg");
    public static final Icon MENU_SERVICE_WIDGET = load("/icons/menu_icons/service-widget.svg");

    // 文件图标
    public static final Icon CSS_FILE_ICON = load("/icons/file/css.svg");
    public static final Icon HML_FILE_ICON = load("/icons/file/hml.svg");
    public static final Icon JS_FILE_ICON = load("/icons/file/js.svg");
    public static final Icon TS_FILE_ICON = load("/icons/file/ts.svg");
    public static final Icon ETS_FILE_ICON = load("/icons/file/ets.svg");

    /**
     * Hands the path straight to IconLoader.findIcon with no fallback, so a missing resource gives
     * the constant whatever that call returns.
     */
    public static Icon load(String path) {
        return IconLoader.findIcon(path);
    }

    /**
     * Scales the found icon with IconUtil.scale, passing no component. When the icon is not found
     * it returns a 1×1 BGR image icon instead, so callers get a usable Icon either way.
     */
    public static Icon load(String path, float scale) {
        Icon icon = IconLoader.findIcon(path);
        if (icon == null) {
            return new ImageIcon(ImageUtil.createImage(1, 1, BufferedImage.TYPE_3BYTE_BGR));
        } else {
            return IconUtil.scale(icon, null, scale);
        }
    }
}
