/*
 * Install task that behaves like InstallTaskImpl but identifies its package by the file name
 * oh-uni-package.json instead of uni-package.json.
 */
package com.huawei.deveco.sdkmanager.hos.core.task;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.net.NetClient;

public class UniOhInstallTaskImpl extends InstallTaskImpl {
    public UniOhInstallTaskImpl(Component component, SdkSettings settings, NetClient netClient) {
        super(component, settings, netClient);
    }

    @Override
    public String getIdentifiedFileName() {
        return "oh-uni-package.json";
    }

}
