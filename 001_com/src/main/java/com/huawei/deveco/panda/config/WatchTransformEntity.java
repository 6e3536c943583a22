/*
 * A mutable holder for four values that go together: a module model, an ETS flag, a command string
 * and an SDK path. The constructor sets all four, and each can be replaced later through its
 * setter.
 */
package com.huawei.deveco.panda.config;

import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;

/**
 * watch transform entity
 */

public class WatchTransformEntity {
    private OhosModuleModel module;
    private boolean isEts;
    private String commands;
    private String sdkPath;

    /**
     * Values are stored as given, with no null checks; the module reference is shared with the
     * caller.
     */
    public WatchTransformEntity(OhosModuleModel module, boolean isEts, String commands, String sdkPath) {
        this.module = module;
        this.isEts = isEts;
        this.commands = commands;
        this.sdkPath = sdkPath;
    }

    public OhosModuleModel getModule() {
        return module;
    }

    public void setModule(OhosModuleModel module) {
        this.module = module;
    }

    public boolean isEts() {
        return isEts;
    }

    public void setEts(boolean ets) {
        isEts = ets;
    }

    public String getCommands() {
        return commands;
    }

    public void setCommands(String commands) {
        this.commands = commands;
    }

    public String getSdkPath() {
        return sdkPath;
    }

    public void setSdkPath(String sdkPath) {
        this.sdkPath = sdkPath;
    }
}
