/*
 * Resolves the versions and install paths of SDK components (previewer, toolchains, ets, js) for a
 * project. It chooses the SDK type from the project's API version, which it reads through
 * ProjectDataController. There are two lookup routes. The getLocal* methods read the local SDK map
 * of an IdeaHosPrjSdkHandler directly, keyed by component name and API version, while the hvigor
 * getters resolve through SdkUtil.getIdeaSdkComponent. API version 8 sends previewer and
 * toolchains lookups to the HarmonyOS SDK, and other versions use OpenHarmony. Most misses yield
 * an empty string. The ETS/JS path getters and SDK lookup failures instead raise
 * PreviewInterruptedException with a user-facing message.
 */
package com.huawei.deveco.previewer.hos.sdk;

import com.huawei.deveco.previewer.hos.util.HosPreviewPrompt;
import com.huawei.deveco.previewer.hos.util.SdkUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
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

import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class HvigorSdkWrapper {
    private static final Logger LOG = Logger.getInstance(HvigorSdkWrapper.class);
    /**
     * API version 8 is the lowest version the hvigor getters serve, since they return "" below it.
     * It is also the only version whose previewer and toolchains lookups go to the HarmonyOS SDK.
     */
    private static final int HVIGOR_VERSION_MIN = 8;

    private static final String JS_SDK_ERROR_WITHOUT_MSG =
            "ERROR: Getting JS sdk path error." + System.lineSeparator();
    private static final String JS_SDK_ERROR_WITH_MSG = "ERROR: Getting JS sdk path error. %s";
    private static final String ETS_SDK_ERROR_WITHOUT_MSG =
            "ERROR: Getting ArkTS sdk path error." + System.lineSeparator();
    private static final String ETS_SDK_ERROR_WITH_MSG = "ERROR: Getting ArkTs sdk path error. %s";
    private static final String ERROR_GETTING_SDK_ERROR = "ERROR: Getting sdk error. %s";
    /**
     * Appended only to the empty-path messages, adding solution text from the two prompt bundles;
     * the exception messages carry the SdkException text instead.
     */
    private static final String SOLUTION_SUGGEST = System.lineSeparator() + "Solution：" + System.lineSeparator()
            + HosPreviewPrompt.message("sdk.navigation.path") + System.lineSeparator() + PreviewPrompt.message(
            "down.sdk.hvigor.error");

    public static String getLocalPreviewVersion(@NotNull Project project) {
        // -1 marks an unknown API version and returns "" before any SDK handler is created.
        int apiVersion = ProjectDataController.getInstance(project).getApiVersion();
        if (apiVersion == -1) {
            return "";
        }

        // API 8 projects take the previewer from the HarmonyOS SDK, later ones from OpenHarmony
        if (apiVersion == HVIGOR_VERSION_MIN) {
            Component component = getLocalSdkComponent(project, "previewer", HosPrjSdkType.HARMONYOS);
            return component == null ? "" : component.getVersion();
        }

        Component component = getLocalSdkComponent(project, "previewer", HosPrjSdkType.OPENHARMONY);
        return component == null ? "" : component.getVersion();

    }

    public static String getLocalETSPath(@NotNull Project project) {
        // A disposed project gives "" quietly, whereas a live project with no matching component
        // throws.
        if (project.isDisposed()) {
            return "";
        }

        return getLocalAceComponentPathWrapper(project, "ets");
    }

    public static String getLocalJSPath(@NotNull Project project) {
        if (project.isDisposed()) {
            return "";
        }

        return getLocalAceComponentPathWrapper(project, "js");
    }

    /**
     * Turns both an empty path and an SdkException into a PreviewInterruptedException. Only "ets"
     * selects the ArkTS wording, and any other language value falls to the JS wording.
     */
    private static String getLocalAceComponentPathWrapper(@NotNull Project project, String language)
            throws PreviewInterruptedException {
        try {
            String path = getLocalAceComponentPath(project, language);
            if (StringUtil.isEmpty(path)) {
                if ("ets".equals(language)) {
                    throw new PreviewInterruptedException(ETS_SDK_ERROR_WITHOUT_MSG + SOLUTION_SUGGEST);
                } else {
                    throw new PreviewInterruptedException(JS_SDK_ERROR_WITHOUT_MSG + SOLUTION_SUGGEST);
                }
            }

            return path;
        } catch (SdkException e) {
            if ("ets".equals(language)) {
                throw new PreviewInterruptedException(String.format(Locale.ENGLISH, ETS_SDK_ERROR_WITH_MSG,
                        e.getMessage()));
            }

            throw new PreviewInterruptedException(String.format(Locale.ENGLISH, JS_SDK_ERROR_WITH_MSG,
                    e.getMessage()));
        }
    }

    /**
     * Gives the component location as a string, or "" when no local component matches; the wrapper
     * then reports that as an error.
     */
    private static String getLocalAceComponentPath(@NotNull Project project, String componentName)
            throws SdkException {
        Component component = getLocalAceComponent(project, componentName);
        return component == null ? "" : component.getLocation().toString();
    }

    /**
     * ets and js are always looked up in the OpenHarmony SDK, whatever the API version.
     */
    private static Component getLocalAceComponent(@NotNull Project project, String componentName)
            throws SdkException {
        return getLocalSdkComponent(project, componentName, HosPrjSdkType.OPENHARMONY);
    }

    /**
     * Looks up an installed component by exact key, the component name plus the project API
     * version, for example ("ets", 9). A null name, an unknown version (-1) or a missing map entry
     * each give null.
     */
    private static Component getLocalSdkComponent(@NotNull Project project, String componentName,
                                                  HosPrjSdkType hosPrjSdkType) throws SdkException {
        if (null == componentName) {
            return null;
        }

        int version = ProjectDataController.getInstance(project).getApiVersion();
        if (version == -1) {
            return null;
        }
        SdkInfoHandler handler = new IdeaHosPrjSdkHandler().getSdkHandler(hosPrjSdkType);
        Map<PathAndApiVersion, Component> localComponents = handler.getLocalSdks();
        return localComponents.get(new PathAndApiVersion(componentName, version));
    }

    public static String getPreviewerVersion(Project project) throws PreviewInterruptedException {
        return getHvigorSdkVersion(project, "previewer");
    }

    public static String getETSVersion(Project project) throws PreviewInterruptedException {
        return getHvigorSdkVersion(project, "ets");
    }

    /**
     * Returns "" for a null project and for any API version below 8, which includes the unknown
     * value -1. Previewer and toolchains switch SDK by version: API 8 uses HarmonyOS, while API 9
     * uses OpenHarmony. Every other component name always uses OpenHarmony.
     */
    private static String getHvigorSdkVersion(Project project, String componentName)
            throws PreviewInterruptedException {
        if (null == project) {
            return "";
        }
        int apiVersion = ProjectDataController.getInstance(project).getApiVersion();
        if (apiVersion < HVIGOR_VERSION_MIN) {
            return "";
        }

        if ("previewer".equals(componentName) || "toolchains".equals(componentName)) {
            return Optional.ofNullable(
                    getSdkComponent(project, apiVersion == HVIGOR_VERSION_MIN ? HosPrjSdkType.HARMONYOS :
                            HosPrjSdkType.OPENHARMONY, componentName))
                    .map(Component::getVersion)
                    .orElse("");
        } else {
            return Optional.ofNullable(getSdkComponent(project, HosPrjSdkType.OPENHARMONY, componentName))
                    .map(Component::getVersion)
                    .orElse("");
        }
    }

    /**
     * API 8 reads the previewer from HarmonyOS and any other version from OpenHarmony; versions
     * below 8 still end as "" inside getHvigorSdkPath.
     */
    public static String getPreviewerPath(Project project) throws PreviewInterruptedException {

        int apiVersion = ProjectDataController.getInstance(project).getApiVersion();

        if (apiVersion == HVIGOR_VERSION_MIN) {
            return getHvigorSdkPath(project, HosPrjSdkType.HARMONYOS, "previewer");
        }

        return getHvigorSdkPath(project, HosPrjSdkType.OPENHARMONY, "previewer");
    }

    /**
     * Fonts come from the HarmonyOS previewer location for every API version, so this agrees with
     * getPreviewerPath only at API 8.
     */
    public static String getFontsPath(Project project) throws PreviewInterruptedException {
        return getHvigorSdkPath(project, HosPrjSdkType.HARMONYOS, "previewer");
    }

    /**
     * Same version split as getPreviewerPath, applied to the toolchains component.
     */
    public static String getToolChainsPath(Project project) throws PreviewInterruptedException {

        int apiVersion = ProjectDataController.getInstance(project).getApiVersion();

        if (apiVersion == HVIGOR_VERSION_MIN) {
            return getHvigorSdkPath(project, HosPrjSdkType.HARMONYOS, "toolchains");
        }

        return getHvigorSdkPath(project, HosPrjSdkType.OPENHARMONY, "toolchains");
    }

    /**
     * Returns "" for a null project, for an API version below 8, or when SdkUtil finds no
     * component; otherwise returns the component's location as a string.
     */
    private static String getHvigorSdkPath(Project project, HosPrjSdkType hosPrjSdkType, String component)
            throws PreviewInterruptedException {
        if (null == project) {
            return "";
        }
        int apiVersion = ProjectDataController.getInstance(project).getApiVersion();
        if (apiVersion < HVIGOR_VERSION_MIN) {
            return "";
        }
        return Optional.ofNullable(getSdkComponent(project, hosPrjSdkType, component))
                .map(Component::getLocation)
                .map(Path::toString)
                .orElse("");
    }

    /**
     * Resolves through SdkUtil.getIdeaSdkComponent rather than the local map. SdkNotFoundException
     * is reported with text from SdkWrapper.getOhosSdkDownError, and any other SdkException gets
     * the generic ERROR_GETTING_SDK_ERROR message. Both are logged as warnings, then rethrown as
     * PreviewInterruptedException.
     */
    private static Component getSdkComponent(@NotNull Project project, HosPrjSdkType hosPrjSdkType, String component)
            throws PreviewInterruptedException {
        try {
            SdkInfoHandler handler = new IdeaHosPrjSdkHandler().getSdkHandler(hosPrjSdkType);

            int version = ProjectDataController.getInstance(project).getApiVersion();
            // An unknown API version gives null, which the callers map to "".
            if (version == -1) {
                return null;
            }
            return SdkUtil.getIdeaSdkComponent(project, handler, component, version);
        } catch (SdkNotFoundException e) {
            String errMsg = SdkWrapper.getOhosSdkDownError(e);
            LOG.warn(errMsg);
            throw new PreviewInterruptedException(errMsg);
        } catch (SdkException e) {
            String errMsg = String.format(Locale.ENGLISH, ERROR_GETTING_SDK_ERROR, e.getMessage());
            LOG.warn(errMsg);
            throw new PreviewInterruptedException(errMsg);
        }
    }
}
