/*
 * Plugs HarmonyOS into the IDE SDK framework under the provider id "hos". It hands out the wizard
 * dialog, SDK handlers and minimum component paths. Each getter returns a new, uncached handler.
 */
package com.huawei.deveco.sdkmanager.hos.idea.api;

import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.hos.core.constants.HosComponentConstants;
import com.huawei.deveco.sdkmanager.hos.idea.util.SdkUtil;
import com.huawei.deveco.sdkmanager.idea.api.DialogSdkInfoHandler;
import com.huawei.deveco.sdkmanager.idea.api.SdkLibProvider;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Set;

public class HosSdkLibProvider implements SdkLibProvider {
    @Override
    public String getProviderId() {
        return "hos";
    }

    @Override
    public void showConfigSdkDialog(Set<String> pathSet, Integer apiVersion) {
        HosIdeaDialogSdkInfoHandler sdkInfoHandler = new HosIdeaDialogSdkInfoHandler();
        sdkInfoHandler.showSdkWizardDialog(pathSet,apiVersion);
    }

    @Override
    public boolean checkSdkInstalled() {
        // Installed means only that a non-empty location is configured. A null or empty value
        // gives false, and the directory contents are not checked.
        return StringUtil.isNotEmpty(SdkUtil.getSdkLocationFromCfg());
    }

    @Override
    public SdkInfoHandler getSdkInfoHandler() {
        return new HosIdeaSdkInfoHandler();
    }

    @Override
    public SdkInfoHandler getSdkInfoHandler(String sdkType) {
        // A new IdeaHosPrjSdkHandler is built on every call, so the result is null for any type it
        // does not register.
        return new IdeaHosPrjSdkHandler().getSdkHandler(sdkType);
    }

    @Override
    public DialogSdkInfoHandler getDialogSdkInfoHandler() {
        return new HosIdeaDialogSdkInfoHandler();
    }

    @Override
    public Set<String> getMinComponentPath() {
        return HosComponentConstants.HOS_MIN_COMPONENT_PATH;
    }
}
