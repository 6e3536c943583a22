/*
 * Exposes OpenHarmony SDK support under the provider id "ohos": it reports whether an SDK location
 * is configured, hands out new direct or dialog info handlers, opens the setup wizard and lists
 * the minimum component paths. No state is kept; each handler getter builds a new object.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.api;

import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.idea.api.DialogSdkInfoHandler;
import com.huawei.deveco.sdkmanager.idea.api.SdkLibProvider;
import com.huawei.deveco.sdkmanager.ohos.core.constants.OhComponentConstants;
import com.huawei.deveco.sdkmanager.ohos.idea.util.OhPropertyUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Set;

/**
 * OpenHarmony 提供sdk包
 */
public class OhosSdkLibProvider implements SdkLibProvider {
    @Override
    public String getProviderId() {
        return "ohos";
    }

    @Override
    public void showConfigSdkDialog(Set<String> pathSet, Integer apiVersion) {
        OhIdeaDialogSdkInfoHandler sdkInfoHandler = new OhIdeaDialogSdkInfoHandler();
        sdkInfoHandler.showSdkWizardDialog(pathSet, apiVersion);
    }

    @Override
    public boolean checkSdkInstalled() {
        // Installed means only that the IDE's OpenHarmony SDK location string is non-empty; the
        // directory contents are not checked.
        return StringUtil.isNotEmpty(OhPropertyUtil.getIdeOhSdkLocation());
    }

    @Override
    public SdkInfoHandler getSdkInfoHandler() {
        return new OhIdeaSdkInfoHandler();
    }

    @Override
    public SdkInfoHandler getSdkInfoHandler(String sdkType) {
        return new OhIdeaSdkInfoHandler();
    }

    @Override
    public DialogSdkInfoHandler getDialogSdkInfoHandler() {
        return new OhIdeaDialogSdkInfoHandler();
    }

    @Override
    public Set<String> getMinComponentPath() {
        return OhComponentConstants.OH_MIN_COMPONENT_PATH;
    }
}
