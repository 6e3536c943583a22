package com.huawei.deveco.projectmgmt.ohos.sync.upgrade.updater;

import com.huawei.deveco.projectmgmt.ohos.sync.upgrade.UpgradeUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;

import java.util.Map;

/**
 * Plugins compatible updater
 */
public class PluginsUpdater extends ProjectCompatibleUpdater {
    private final Map<String, String> pluginListHashMap;

    /**
     * PluginsUpdater
     *
     * @param projectModel      projectModel
     * @param description       description
     * @param pluginListHashMap pluginListHashMap
     */
    public PluginsUpdater(ProjectModel projectModel, String description, Map<String, String> pluginListHashMap) {
        super(projectModel, description);
        this.pluginListHashMap = pluginListHashMap;
    }

    /**
     * compatible upgrade of package.json.
     */
    @Override
    public void doCompatibleUpgrade() {
        // Each key/value pair is applied twice: to the package.json object, which the base class
        // writes back afterwards, and to the project model. An empty map changes nothing, but the
        // file is still rewritten.
        for (Map.Entry<String, String> entry : pluginListHashMap.entrySet()) {
            // update dependency in package.json
            UpgradeUtil.updateDependencyValue(projectModel, packageJsonObject, entry.getKey(),
                    entry.getValue());
            // update dependency in project model
            UpgradeUtil.updateDependency(projectModel, entry.getKey(), entry.getValue());
        }
    }
}
