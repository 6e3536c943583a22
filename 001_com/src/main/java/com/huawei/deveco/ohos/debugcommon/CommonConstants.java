package com.huawei.deveco.ohos.debugcommon;

import com.intellij.openapi.util.Key;

/**
 * Values shared by the run and debug launchers and the log views.
 */
public final class CommonConstants {
    /**
     * Set on a project while a launch runs: whether it is a debug launch.
     */
    public static final Key<Boolean> IS_DEBUG = Key.create("isDebug");

    private CommonConstants() {
    }
}
