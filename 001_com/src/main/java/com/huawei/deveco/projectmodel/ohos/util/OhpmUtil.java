/*
 * Reads the ohpm install directory from the IDE's application-wide properties, giving an empty
 * string when it was never set.
 */
package com.huawei.deveco.projectmodel.ohos.util;

import com.intellij.ide.util.PropertiesComponent;

/**
 * OhpmUtil
 */
public class OhpmUtil {

    /**
     * 获取Ohpm路径
     *
     * @return String 返回Ohpm路径，没设置则返回空
     */
    public static String getOhpmPath() {
        return PropertiesComponent.getInstance().getValue("ace.ohpm.path", "");
    }
}
