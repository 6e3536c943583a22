/*
 * Provides the Node.js and npm settings page, registered under the id "nodeJsAndNpm", and routes
 * every settings call to a NodeJsConfigPanel. createComponent builds that panel, so isModified,
 * apply and reset can only run after it. On apply, a changed npm config or npm override setting is
 * saved and the npm config file path is pushed to every project's local properties as
 * "npm.config.dir". An unchanged npm config is reset instead.
 */
package com.huawei.deveco.projectmgmt.ohos.setting.nodejs;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonNpmUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;

import javax.swing.JComponent;

/**
 * Node.js settings configuration
 *
 */
public class NodeJsConfigurable implements SearchableConfigurable, Configurable.NoScroll {
    /**
     * Node.js and npm configuration panel
     */
    private NodeJsConfigPanel nodeJsConfigPanel;

    @Override
    public String getDisplayName() {
        return ProjectMgmtBundle.message("nodejs.extension.point.name");
    }

    @Override
    public String getId() {
        return "nodeJsAndNpm";
    }

    @Override
    public JComponent createComponent() {
        nodeJsConfigPanel = new NodeJsConfigPanel();
        return nodeJsConfigPanel.getComponent();
    }

    @Override
    public boolean isModified() {
        return nodeJsConfigPanel.isModified();
    }

    @Override
    public void apply() throws ConfigurationException {
        // The npm config and the override flag are checked separately, so both may be saved and
        // the property written twice in one apply.
        if (nodeJsConfigPanel.isNpmConfigModified()) {
            nodeJsConfigPanel.saveNpmConfig();
            CommonProjectUtil.updateAllProjectLocalProperties("npm.config.dir",
                CommonNpmUtil.getNpmConfigFilePath());
        } else {
            nodeJsConfigPanel.resetNpmConfig();
        }
        if (nodeJsConfigPanel.isOverrideNpmUserConfigModified()) {
            nodeJsConfigPanel.saveOverrideNpmUserConfig();
            CommonProjectUtil.updateAllProjectLocalProperties("npm.config.dir",
                CommonNpmUtil.getNpmConfigFilePath());
        }
    }

    @Override
    public void reset() {
        nodeJsConfigPanel.reset();
    }
}
