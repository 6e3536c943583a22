package com.huawei.deveco.projectmgmt.ohos.sync.upgrade.updater;

/**
 * The project compatible updater.
 */
public interface CompatibleUpdater {
    /**
     * compatible upgrade project.
     *
     */
    void compatibleUpgrade();

    /**
     * upgrade description.
     *
     * @return  String
     */
    String getDescription();

    /**
     * should show project upgrade descriptions.
     *
     * @return boolean
     */
    boolean shouldShowDetails();
}
