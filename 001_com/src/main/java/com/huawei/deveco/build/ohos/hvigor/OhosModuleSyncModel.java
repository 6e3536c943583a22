/*
 * Holds one module's synced data: the name of the selected target and a map from target name to
 * that target's sync data, from which the selected target's data or the ohosTest target's data is
 * looked up.
 */
package com.huawei.deveco.build.ohos.hvigor;

import java.util.Map;

public class OhosModuleSyncModel extends OhosSyncModel {
    private String selectTarget;

    private Map<String, OhosTargetSyncModel> targets;

    public String getSelectTarget() {
        return selectTarget;
    }

    public void setSelectTarget(String selectTarget) {
        this.selectTarget = selectTarget;
    }

    public Map<String, OhosTargetSyncModel> getTargets() {
        return targets;
    }

    public void setTargets(Map<String, OhosTargetSyncModel> targets) {
        this.targets = targets;
    }

    public OhosTargetSyncModel getCurTargetSyncModel() {
        return targets.get(selectTarget);
    }

    public OhosTargetSyncModel getOhosTestSyncModel() {
        return targets.get("ohosTest");
    }

}
