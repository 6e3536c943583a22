/*
 * Extension point through which each registered provider contributes one config panel, in
 * registration order.
 */
package com.huawei.deveco.sdkmanager.idea.ui;

import com.intellij.openapi.extensions.ExtensionPointName;

/**
 * Extension point for creating config panel
 */
public interface ConfigPanelProvider {
    ExtensionPointName<ConfigPanelProvider> EP =
            ExtensionPointName.create("com.huawei.sdkConfigPanelProvider");

    ConfigPanel createConfigPanel();
}
