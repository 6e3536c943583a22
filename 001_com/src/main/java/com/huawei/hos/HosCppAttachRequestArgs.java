package com.huawei.hos;

import com.huawei.ohos.CppAttachRequestArgs;

/**
 * The attach request of a native debug session on a HarmonyOS device: the LLDB platform of the device, and whether
 * the app runs in a container.
 */
public class HosCppAttachRequestArgs extends CppAttachRequestArgs {
    private String remotePlatform;

    private boolean container;

    public void setRemotePlatform(String remotePlatform) {
        this.remotePlatform = remotePlatform;
    }

    public void setContainer(boolean container) {
        this.container = container;
    }
}
