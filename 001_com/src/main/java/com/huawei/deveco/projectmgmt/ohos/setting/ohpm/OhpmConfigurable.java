package com.huawei.deveco.projectmgmt.ohos.setting.ohpm;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.SearchableConfigurable;

import javax.swing.JComponent;

/**
 * OhpmConfigurable
 */
public class OhpmConfigurable implements SearchableConfigurable, Configurable.NoScroll {
    /**
     * getDisplayName for show ohpm
     *
     * @return String name
     */
    @Override
    public String getDisplayName() {
        return ProjectMgmtBundle.message("ohpm.extension.point.name");
    }

    /**
     * config id
     *
     * @return String config_id
     */
    @Override
    public String getId() {
        // The settings framework uses this id to identify the page.
        return "ohpm";
    }

    /**
     * createComponent
     *
     * @return JComponent is jcomponet
     */
    @Override
    public JComponent createComponent() {
        // A new panel is built each time, so it shows the stored path as it is when the page
        // opens.
        return new OhpmConfigPanel().getComponent();
    }

    /**
     * isModified, never reports changes
     *
     * @return boolean always false
     */
    @Override
    public boolean isModified() {
        // Changes are saved by the panel's own dialogs, so Apply has nothing to do and is never
        // enabled.
        return false;
    }

    /**
     * apply
     */
    @Override
    public void apply() {
    }
}
