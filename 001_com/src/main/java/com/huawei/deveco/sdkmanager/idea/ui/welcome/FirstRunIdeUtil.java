/*
 * Keeps a persistent application-level flag that decides whether the SDK setup wizard is shown;
 * the wizard counts as shown until the flag is cleared.
 */
package com.huawei.deveco.sdkmanager.idea.ui.welcome;

import com.intellij.ide.util.PropertiesComponent;

/**
 * 首次运行工具类
 */
public class FirstRunIdeUtil {
    private static final String FIRST_RUN_IDE = "first.run.deveco.studio";
    private static final PropertiesComponent PROPERTIES_COMPONENT = PropertiesComponent.getInstance();

    /**
     * 是否展示安装向导
     *
     * @return boolean，true则会弹出安装SDK向导窗口
     */
    public static boolean isShowSdkWizard() {
        // A missing key yields true, so the wizard shows on first run.
        return PROPERTIES_COMPONENT.getBoolean(FIRST_RUN_IDE, true);
    }

    /**
     * 不再显示安装向导
     */
    public static void doNotShowWizard() {
        PROPERTIES_COMPONENT.setValue(FIRST_RUN_IDE, false, true);
    }

}
