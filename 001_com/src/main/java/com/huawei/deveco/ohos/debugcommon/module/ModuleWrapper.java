package com.huawei.deveco.ohos.debugcommon.module;

import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.module.Module;

/**
 * The module a run or debug works on: an OpenHarmony module of the project model, or an IDE module of a legacy
 * HarmonyOS project.
 */
public class ModuleWrapper {
    private final OhosModuleModel ohosModule;

    private final Module hosModule;

    public ModuleWrapper(OhosModuleModel ohosModule) {
        this.ohosModule = ohosModule;
        this.hosModule = null;
    }

    public ModuleWrapper(Module hosModule) {
        this.ohosModule = null;
        this.hosModule = hosModule;
    }

    /**
     * Whether the wrapped module is an OpenHarmony module of the project model.
     *
     * @return true for an OpenHarmony module, false for an IDE module
     */
    public boolean isOhosModule() {
        return ohosModule != null;
    }

    public OhosModuleModel getOhosModule() {
        return ohosModule;
    }

    public Module getHosModule() {
        return hosModule;
    }
}
