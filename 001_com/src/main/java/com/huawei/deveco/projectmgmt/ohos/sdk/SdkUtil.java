/*
 * Finds the SdkLibProvider extension whose id matches the given one and delegates install checks
 * and the SDK configuration dialog to it. checkAndInstallSdk chains these steps: check, show the
 * dialog through EdtThreadUtil and wait, then check again.
 */
package com.huawei.deveco.projectmgmt.ohos.sdk;

import com.huawei.deveco.projectmgmt.ohos.utils.EdtThreadUtil;
import com.huawei.deveco.sdkmanager.core.constants.ComponentPath;
import com.huawei.deveco.sdkmanager.idea.api.SdkLibProvider;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * SDK工具类
 *
 */
public class SdkUtil {
    private static final Logger LOGGER = Logger.getInstance(SdkUtil.class);

    /**
     * 检查对应provider是否安装
     *
     * @param providerId providerId
     * @return boolean
     */
    public static boolean checkSdkInstalled(String providerId) {
        // Each public method rejects a null or empty id with IllegalArgumentException before any
        // lookup.
        if (StringUtil.isEmpty(providerId)) {
            throw new IllegalArgumentException("providerId should not be null");
        }
        SdkLibProvider sdkLibProvider = findCompatibleProvider(providerId);
        if (sdkLibProvider != null) {
            return sdkLibProvider.checkSdkInstalled();
        }
        // An id with no registered provider counts as installed.
        return true;
    }

    private static SdkLibProvider findCompatibleProvider(String providerId) {
        // Returns the first provider in extension-list order whose id equals the argument, or null
        // if none does.
        List<SdkLibProvider> libProviders = SdkLibProvider.EP.getExtensionList();
        for (SdkLibProvider libProvider : libProviders) {
            if (libProvider.getProviderId().equals(providerId)) {
                return libProvider;
            }
        }
        return null;
    }

    /**
     * 打开SDK管理器页面
     *
     * @param providerId providerId
     */
    public static void showConfigSdkDialog(String providerId) {
        if (StringUtil.isEmpty(providerId)) {
            throw new IllegalArgumentException("providerId should not be null");
        }

        SdkLibProvider sdkLibProvider = findCompatibleProvider(providerId);
        if (sdkLibProvider != null) {
            sdkLibProvider.showConfigSdkDialog();
        }
    }

    /**
     * 检查SDK是否安装，并调用相应Provider提供的接口
     *
     * @param providerId providerId
     * @return boolean 是否安装了SDK
     */
    public static boolean checkAndInstallSdk(String providerId) {
        // 检测是否安装
        if (checkSdkInstalled(providerId)) {
            return true;
        }

        // SDK未安装，提示用户需要安装SDK
        EdtThreadUtil.invokeAndWaitIfNeed(() -> showConfigSdkDialog(providerId));

        // Re-checks after the dialog call returns, so the result reflects anything installed
        // through the dialog.
        return checkSdkInstalled(providerId);
    }

    /**
     * 打开并选中相关SDK
     *
     * @param providerId   providerId
     * @param apiVersion   apiVersion
     * @param templateName 模板名称
     */
    public static void showConfigSdkDialog(String providerId, int apiVersion, String templateName) {
        if (StringUtil.isEmpty(providerId)) {
            throw new IllegalArgumentException("providerId should not be null");
        }
        // A null templateName is only logged, and the dialog still opens, without the native
        // component.
        if (templateName == null) {
            LOGGER.warn("templateName is null");
        }
        SdkLibProvider sdkLibProvider = findCompatibleProvider(providerId);
        if (sdkLibProvider == null) {
            // Unlike the one-argument overload, a missing provider here is an error rather than a
            // silent no-op.
            throw new IllegalArgumentException("Failed to find SdkLibProvider");
        }

        // The minimum paths are copied into a new set, so adding the native path leaves the
        // provider's own collection unchanged and duplicates collapse.
        Set<String> paths = new HashSet<>(sdkLibProvider.getMinComponentPath());
        if ("Native C++".equals(templateName)) {
            paths.add(ComponentPath.NATIVE.value());
        }

        sdkLibProvider.showConfigSdkDialog(paths, apiVersion);
    }

}
