package com.huawei.common;

import com.intellij.openapi.util.text.StringUtil;

import java.io.File;

/**
 * Queries about service widgets declared in a module's config file.
 */
public class ServiceWidgetUtil {
    /**
     * Verify whether it is a bali service deployment card
     *
     * @param module current module
     * @param widgetName widget name
     * @return true if the widget is a bali service widget
     */
    public static boolean isBaliServiceWidget(com.intellij.openapi.module.Module module, String widgetName) {
        // A null module or empty widget name gives false without reading any config.
        if (module == null || StringUtil.isEmpty(widgetName)) {
            return false;
        }
        File configJson = ConfigJsonManager.getConfigJsonFile(ModuleUtil.getModulePath(module));
        return new ConfigJson(configJson).isBaliServiceWidget(widgetName);
    }
}
