/*
 * Locates the previewer component of the HarmonyOS SDK for an API version and turns SDK lookup
 * failures into PreviewInterruptedException messages. getPreviewerPath builds a HarmonyOS SDK
 * handler and asks getIdeaSdkComponent for the component. That method goes through SdkWrapper,
 * which may download it behind a loading prompt, and picks the entry keyed by name and API
 * version. A missing SDK is reported with the multi-line guidance built by getHosSdkDownError.
 */
package com.huawei.deveco.previewer.hos.util;

import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.sdk.SdkWrapper;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkException;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.api.SdkNotFoundException;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.hos.common.api.HosPrjSdkType;
import com.huawei.deveco.sdkmanager.hos.idea.api.IdeaHosPrjSdkHandler;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.LineSeparator;

import java.util.Locale;
import java.util.Map;

/**
 * Get SDK Path
 */
public class SdkUtil {
    private static final Logger LOG = Logger.getInstance(SdkUtil.class);
    private static final String COMPONENT_PREVIEWER = "previewer";

    /**
     * Get preview path
     *
     * @param project project
     * @param apiVersion apiVersion
     * @return preview path
     */
    public static synchronized String getPreviewerPath(Project project, int apiVersion)
        throws PreviewInterruptedException {
        // The method is synchronized on the class, so concurrent callers resolve, and possibly
        // download, the component one at a time.
        try {
            SdkInfoHandler handler = new IdeaHosPrjSdkHandler().getSdkHandler(HosPrjSdkType.HARMONYOS);
            Component component = getIdeaSdkComponent(project, handler, COMPONENT_PREVIEWER, apiVersion);
            String path = component.getLocation().toString();
            // An empty location is reported as an interrupted preview instead of being returned.
            if (StringUtil.isEmpty(path)) {
                throw new PreviewInterruptedException("Getting previewer sdk path error.");
            }
            return path;
        } catch (SdkNotFoundException sdkNotFoundException) {
            // A missing SDK is logged and rethrown with download guidance. Other SDK errors only
            // carry their own message.
            String errMsg = getHosSdkDownError(sdkNotFoundException);
            LOG.warn(errMsg);
            throw new PreviewInterruptedException(errMsg);
        } catch (SdkException sdkException) {
            throw new PreviewInterruptedException(
                String.format(Locale.ENGLISH, "Getting previewer sdk path error. %s", sdkException.getMessage()));
        }
    }

    /**
     * Get HOS SDK download error
     *
     * @param sdkNotFoundException SdkNotFoundException
     * @return error message
     */
    public static String getHosSdkDownError(SdkNotFoundException sdkNotFoundException) {
        // Joins four LF-separated lines: the title formatted with the reported reason, a Solution:
        // label, the info text formatted with the missing SDK path, and a closing hint.
        return String.format(Locale.ENGLISH, HosPreviewPrompt.message("down.sdk.title.error"), sdkNotFoundException.getErrorTip()
            .getReason()) + LineSeparator.LF.getSeparatorString() + "Solution:"
            + LineSeparator.LF.getSeparatorString() + String.format(PreviewPrompt.message("down.sdk.info.error"),
            sdkNotFoundException.getMissingSdkInfo().getPath()) + LineSeparator.LF.getSeparatorString() + HosPreviewPrompt.message(
            "down.sdk.gradle.error");
    }

    /**
     * get IDEA component locations
     *
     * @param project       project
     * @param handler       handler
     * @param componentName componentName
     * @param apiVersion    apiVersion
     * @return component
     * @throws SdkException SdkException
     */
    public static Component getIdeaSdkComponent(Project project, SdkInfoHandler handler, String componentName,
        int apiVersion) throws SdkException {
        // The lookup key pairs the component name with the requested version, so get returns null
        // when the downloaded map holds no entry for that key.
        PathAndApiVersion pathAndApiVersion = new PathAndApiVersion(componentName, apiVersion);
        Map<PathAndApiVersion, Component> localComponents = SdkWrapper.getSdkComponentsAndDownload(project,
            componentName, handler, apiVersion, PreviewPrompt.message("down.previewer.loading"));
        return localComponents.get(pathAndApiVersion);
    }
}
