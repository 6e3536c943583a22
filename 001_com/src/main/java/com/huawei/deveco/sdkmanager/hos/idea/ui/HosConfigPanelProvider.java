/*
 * Supplies the SDK configuration panel through the ConfigPanelProvider interface by creating a new
 * SdkConfigPanel on every call.
 */
package com.huawei.deveco.sdkmanager.hos.idea.ui;

import com.huawei.deveco.sdkmanager.idea.ui.ConfigPanel;
import com.huawei.deveco.sdkmanager.idea.ui.ConfigPanelProvider;

/**
 * 配置面板SPI
 */
public class HosConfigPanelProvider implements ConfigPanelProvider {
    @Override
    public ConfigPanel createConfigPanel() {
        // 创建配置面板
        return new SdkConfigPanel();
    }
}
