/*
 * Static helpers that look up the js, ets, previewer and toolchains SDK components for a Gradle
 * module, matched to the module's compile SDK API version. Most lookups go through
 * performGetOrDownloadSdk. It picks the HarmonyOS handler, or for OpenHarmony Gradle projects the
 * OpenHarmony handler, and passes it to SdkUtil. SDK errors are logged and rethrown as
 * PreviewInterruptedException. getLocalPreviewVersion instead reads the handler's map of local
 * SDKs and returns "" on any failure. The download methods run the same lookup and discard the
 * component.
 */
package com.huawei.deveco.previewer.hos.sdk;

import com.huawei.deveco.previewer.hos.util.GradlePreviewUtil;
import com.huawei.deveco.previewer.hos.util.SdkUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkException;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.api.SdkNotFoundException;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.hos.common.api.HosPrjSdkType;
import com.huawei.deveco.sdkmanager.hos.idea.api.IdeaHosPrjSdkHandler;
import com.huawei.deveco.sdkmanager.ohos.idea.api.OhIdeaSdkInfoHandler;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Locale;
import java.util.Map;

/**
 * gradle hos sdk获取工具
 */
public class GradleSdkWrapper {
    private static final Logger LOG = Logger.getInstance(GradleSdkWrapper.class);
 
    // $NON-NLS-1$
    private static final String JSSTACK_COMPONENT_ID = "js";
 
    // $NON-NLS-1$
    private static final String ETS_COMPONENT_ID = "ets";
 
    // $NON-NLS-1$
    private static final String PREVIEWER_COMPONENT_ID = "previewer";
 
    // $NON-NLS-1$
    private static final String TOOLCHAINS_COMPONENT_ID = "toolchains";
 
    /**
     * 获取api版本号
     *
     * @return api版本号
     */
    static public int getApiVersion(Module model) {
        // The compile SDK version is read inside an IntelliJ read action, which the platform needs
        // for model reads. A module with no compile SDK version yields 0, and that 0 becomes part
        // of the lookup key.
        Computable<Integer> task = () -> BuildGradleUtil.getModuleCompileSdkVersion(model).orElse(0);
        return ApplicationManager.getApplication().runReadAction(task);
    }
 
    /**
     * 获取JS路径
     *
     * @return 路径
     * @throws PreviewInterruptedException 获取SDK信息异常
     */
    public static String getSdkJSPath(Module model) throws PreviewInterruptedException {
        try {
            Component jsComponent = performGetOrDownloadSdk(model, JSSTACK_COMPONENT_ID);
            // The component location is turned into a string. An empty string is reported as an
            // error rather than returned, and an SdkException is wrapped with its message.
            String jsPath = jsComponent.getLocation().toString();
            if (StringUtil.isEmpty(jsPath)) {
                // $NON-NLS-1$
                throw new PreviewInterruptedException("Getting js sdk path error.");
            }
            return jsPath;
        } catch (SdkException error) {
            // $NON-NLS-1$
            throw new PreviewInterruptedException(String.format(Locale.ENGLISH, "Getting js sdk path error. %s",
                error.getMessage()));
        }
    }
 
    /**
     * 获取ETS路径
     *
     * @return 路径
     * @throws PreviewInterruptedException 获取SDK信息异常
     */
    public static String getSdkETSPath(Module model) throws PreviewInterruptedException {
        try {
            // Handles the ETS component the same way as getSdkJSPath, including the error on an
            // empty location.
            Component etsComponent = performGetOrDownloadSdk(model, ETS_COMPONENT_ID);
            String etsPath = etsComponent.getLocation().toString();
            if (StringUtil.isEmpty(etsPath)) {
                // $NON-NLS-1$
                throw new PreviewInterruptedException("Getting ets sdk path error.");
            }
            return etsPath;
        } catch (SdkException error) {
            // $NON-NLS-1$
            throw new PreviewInterruptedException(String.format(Locale.ENGLISH, "Getting ets sdk path error. %s",
                error.getMessage()));
        }
    }
 
    /**
     * 获取previewer版本（本地）
     *
     * @return previewer版本
     */
    static public String getLocalPreviewVersion(Module gradleModule) {
        // Returns "" for a null module, for a lookup error (which is logged), or for a component
        // that is missing from the local map.
        if (null == gradleModule) {
            // $NON-NLS-1$
            return "";
        }
        Component component = null;
        try {
            component = getSdkComponentFromLocal(gradleModule, PREVIEWER_COMPONENT_ID);
        } catch (SdkException sdkException) {
            // $NON-NLS-1$
            LOG.warn(String.format(Locale.ENGLISH, "Getting local previewer version error. %s",
                sdkException.getMessage()));
            return "";// $NON-NLS-1$
        }
 
        return (null == component) ? "" : component.getVersion();// $NON-NLS-1$
    }
 
    private static Component getSdkComponentFromLocal(Module model, String componentId) throws SdkException {
        // A null module or id returns null, which getLocalPreviewVersion turns into "".
        if ((null == model) || (null == componentId)) {
            return null;
        }
        int apiVersion = getApiVersion(model);
        // The HarmonyOS handler is the default, and OpenHarmony Gradle projects switch to the
        // OpenHarmony handler. Only installed SDKs are searched, keyed by component id and API
        // version, for example ("previewer", 9). A previewer installed only for API 8 is then not
        // found.
        SdkInfoHandler ideaSdkInfoHandler = (new IdeaHosPrjSdkHandler()).getSdkHandler(HosPrjSdkType.HARMONYOS);
        if (GradlePreviewUtil.isOhosGradleProject(model.getProject())) {
            ideaSdkInfoHandler = new OhIdeaSdkInfoHandler();
        }
        Map<PathAndApiVersion, Component> localSdks = ideaSdkInfoHandler.getLocalSdks();
        return localSdks.get(new PathAndApiVersion(componentId, apiVersion));
    }
 
    /**
     * The method is static synchronized, so it locks the class. Lookups or downloads from
     * different threads therefore run one at a time. A missing SDK gets the message built by
     * SdkUtil.getHosSdkDownError, and other SDK errors get a generic message. Both are logged and
     * rethrown as PreviewInterruptedException.
     */
    private static synchronized Component performGetOrDownloadSdk(Module model, String componentId)
            throws PreviewInterruptedException {
        try {
            SdkInfoHandler ideaSdkInfoHandler = (new IdeaHosPrjSdkHandler()).getSdkHandler(HosPrjSdkType.HARMONYOS);
            if (GradlePreviewUtil.isOhosGradleProject(model.getProject())) {
                ideaSdkInfoHandler = new OhIdeaSdkInfoHandler();
            }
            int apiVersion = getApiVersion(model);
            return SdkUtil.getIdeaSdkComponent(model.getProject(), ideaSdkInfoHandler, componentId, apiVersion);
        } catch (SdkNotFoundException sdkNotFoundException) {
            String errMsg = SdkUtil.getHosSdkDownError(sdkNotFoundException);
            LOG.warn(errMsg);
            throw new PreviewInterruptedException(errMsg);
        } catch (SdkException sdkException) {
            // $NON-NLS-1$
            String errMsg = String.format(Locale.ENGLISH, "Getting sdk error. %s", sdkException.getMessage());
            LOG.warn(errMsg);
            throw new PreviewInterruptedException(errMsg);
        }
    }
 
    /**
     * 获取previewer版本
     *
     * @return previewer版本
     */
    static public String getPreviewerVersion(Module model) throws PreviewInterruptedException {
        // Uses the shared lookup, unlike getLocalPreviewVersion, so errors reach the caller as
        // PreviewInterruptedException. A null component gives "".
        Component component = performGetOrDownloadSdk(model, PREVIEWER_COMPONENT_ID);
        return (null == component) ? "" : component.getVersion();// $NON-NLS-1$
    }
 
    /**
     * 获取toolchains版本
     *
     * @return toolchains版本
     */
    static public String getToolchainsVersion(Module model) throws PreviewInterruptedException {
        Component component = performGetOrDownloadSdk(model, TOOLCHAINS_COMPONENT_ID);
        return (null == component) ? "" : component.getVersion();// $NON-NLS-1$
    }
 
    /**
     * 获取toolchains路径
     *
     * @return toolchains路径
     */
    static public String getToolchainsPath(Module model) throws PreviewInterruptedException {
        Component component = performGetOrDownloadSdk(model, TOOLCHAINS_COMPONENT_ID);
        // Returns the location of the toolchains component as a string. Unlike the JS and ETS
        // getters, an empty location is returned as it is.
        return (null == component) ? "" : component.getLocation().toString();// $NON-NLS-1$
    }
 
    /**
     * 获取previewer路径
     *
     * @return previewer路径
     */
    static public String getPreviewerPath(Module model) throws PreviewInterruptedException {
        Component component = performGetOrDownloadSdk(model, PREVIEWER_COMPONENT_ID);
        return (null == component) ? "" : component.getLocation().toString();
    }
 
    /**
     * 下载工程中必需的sdk，包括previewer、toolchains
     */
    public static void downloadCommonSdk(Module model) throws PreviewInterruptedException {
        // Looks up the previewer first, then toolchains. If the previewer lookup throws,
        // toolchains is never tried.
        performGetOrDownloadSdk(model, PREVIEWER_COMPONENT_ID);
        performGetOrDownloadSdk(model, TOOLCHAINS_COMPONENT_ID);
    }
 
    /**
     * 下载Js包
     */
    public static void downloadJsSdk(Module model) throws PreviewInterruptedException {
        // Only the side effect of the lookup matters here; the returned component is dropped.
        // downloadEtsSdk below works the same way for ets.
        performGetOrDownloadSdk(model, JSSTACK_COMPONENT_ID);
    }
 
    /**
     * 下载arkTs包
     */
    public static void downloadEtsSdk(Module model) throws PreviewInterruptedException {
        performGetOrDownloadSdk(model, ETS_COMPONENT_ID);
    }
}
