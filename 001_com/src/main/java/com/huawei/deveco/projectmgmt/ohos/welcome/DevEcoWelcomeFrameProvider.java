/*
 * Supplies the platform with a new welcome frame each time it asks for one.
 */
package com.huawei.deveco.projectmgmt.ohos.welcome;

import com.intellij.openapi.wm.IdeFrame;
import com.intellij.openapi.wm.WelcomeFrameProvider;

/**
 * DevEco工程管理界面提供者
 *
 */
public class DevEcoWelcomeFrameProvider implements WelcomeFrameProvider {
    @Override
    public IdeFrame createFrame() {
        return new DevEcoWelcomeFrame();
    }
}
