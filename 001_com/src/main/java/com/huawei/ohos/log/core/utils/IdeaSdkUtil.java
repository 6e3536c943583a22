/*
 * Finds the hdc_std tool for an IntelliJ project and records why a lookup failed. Path lookup
 * reads the project's compile SDK version from the project model, finds the locally installed
 * toolchains component for that API version through the SDK info handler, and appends the
 * platform-specific executable name. On failure the path is empty and a message goes into the
 * error field, which getError returns. The static getHdcStdPath instead asks the HDC connector
 * directly. A lazily created singleton holds the error state.
 */
package com.huawei.ohos.log.core.utils;

import com.huawei.deveco.hdclib.ohos.hdc.HarmonyDebugConnector;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkException;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.ohos.idea.api.OhIdeaSdkInfoHandler;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * IdeaSdkUtil
 */
public final class IdeaSdkUtil {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(IdeaSdkUtil.class);

    private static final String TOOLCHAINS = "toolchains";

    /**
     * This is volatile so that the double-checked locking in getInstance hands other threads a
     * fully built instance.
     */
    private static volatile IdeaSdkUtil instance;

    /**
     * Holds the last failure message from a path lookup. Each failing step overwrites it, and it
     * is reset to empty only when the toolchains component is found.
     */
    private String error = "";

    private IdeaSdkUtil() {
    }

    public static IdeaSdkUtil getInstance() {
        if (instance == null) {
            synchronized (IdeaSdkUtil.class) {
                // The second null check, made inside the lock, stops two threads that both passed
                // the first check from each creating an instance.
                if (instance == null) {
                    instance = new IdeaSdkUtil();
                }
            }
        }
        return instance;
    }

    /**
     * hdc_std path
     *
     * @return hdcStd path
     */
    public static String getHdcStdPath() {
        // Uses the connector's own hdc path instead of the project SDK lookup below, and returns
        // empty when no connector exists.
        Optional<HarmonyDebugConnector> connectorOptional = getInstance().hdc();
        if (connectorOptional.isEmpty()) {
            LOGGER.info("HarmonyDebugConnector is null");
            return "";
        }
        String path = connectorOptional.get().getHdcPath();
        // A null or empty path is only logged at error level and is still returned, so callers can
        // receive null.
        if (path == null || "".equals(path)) {
            LOGGER.error("hdc_std path is {}",  path);
        } else {
            LOGGER.info("hdc_std path is {}",  path);
        }
        return path;
    }

    /**
     * return hdc if it exists, otherwise an empty Optional
     *
     * @return HarmonyDebugConnector
     */
    private Optional<HarmonyDebugConnector> hdc() {
        HarmonyDebugConnector harmonyDebugConnector = HarmonyDebugConnector.getHdcConnector();
        if (harmonyDebugConnector == null) {
            LOGGER.info("get HdcConnector is null!");
            return Optional.empty();
        }
        return Optional.of(harmonyDebugConnector);
    }

    public String getError() {
        return error;
    }

    /**
     * hdc命令名称
     *
     * @return hdc命令名称
     */
    public String getHdcName() {
        return SystemUtil.isWindows() ? "hdc.exe" : "hdc";
    }

    /**
     * hdc_std命令名称
     *
     * @return hdc_std命令名称
     */
    public String getHdcStdName() {
        return SystemUtil.isWindows() ? "hdc_std.exe" : "hdc_std";
    }

    /**
     * 根据路径判断使用hdc还是hdc_std
     *
     * @param location 获取执行命令类型
     * @return hdc命令名称
     */
    public String getHdcNameByLocation(SdkLocation location) {
        // Only SDK_LOCATION_KEY maps to hdc; any other value, null included, maps to hdc_std.
        return location == SdkLocation.SDK_LOCATION_KEY ? getHdcName() : getHdcStdName();
    }

    /**
     * 判断hdc命令是否存在
     *
     * @param project 工程对象
     * @return 是否存在（true：存在，false：不存在）
     */
    public boolean isHdcExist(Project project) {
        // Goes through SDK_LOCATION_KEY, which getHdcPathByLocation rejects, and setting error as
        // it does.
        return isHdcExistByLocation(SdkLocation.SDK_LOCATION_KEY, project);
    }

    /**
     * 判断hdc_std命令是否存在
     *
     * @param project 工程对象
     * @return 是否存在（true：存在，false：不存在）
     */
    public boolean isHdcStdExist(Project project) {
        return isHdcExistByLocation(SdkLocation.SDK_OH_LOCATION_KEY, project);
    }

    /**
     * 根据路径判断hdc命令是否存在
     *
     * @param location 获取执行命令类型
     * @param project 工程对象
     * @return 是否存在（true：存在，false：不存在）
     */
    public boolean isHdcExistByLocation(SdkLocation location, Project project) {
        // When the lookup fails, getError holds the reason.
        String path = getHdcPathByLocation(location, project);
        File file = new File(path);
        return file.exists();
    }


    public String getHdcPath(Project project) {
        return getHdcPathByLocation(SdkLocation.SDK_LOCATION_KEY, project);
    }

    public String getHdcStdPath(Project project) {
        return getHdcPathByLocation(SdkLocation.SDK_OH_LOCATION_KEY, project);
    }

    /**
     * 根据路径获取hdc路径
     *
     * @param location 获取执行命令类型
     * @param project 工程对象
     * @return hdc路径
     */
    public String getHdcPathByLocation(SdkLocation location, Project project) {
        // The HarmonyOS SDK location is rejected at once: error is set and an empty path is
        // returned without reading the project.
        if (location == SdkLocation.SDK_LOCATION_KEY) {
            error = "HarmonyOS sdk location can not be found, it's not supported by now.";
            return "";
        }
        Optional<String> path = getOhosToolchainsPath(project);
        // getOhosToolchainsVersion or getOhosToolchainsPath has already set error here.
        if (path.isEmpty()) {
            return "";
        }
        // A toolchains location T becomes T, then the separator, then hdc_std.exe on Windows or
        // hdc_std elsewhere.
        return path.get() + File.separator + getHdcNameByLocation(location);
    }

    /**
     * Returns -1 when the project model is missing; otherwise the compile SDK version serves as
     * the toolchains API version.
     */
    private int getOhosToolchainsVersion(Project project) {
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (projectModel == null) {
            error = "Get project model failed, please check the project.";
            return -1;
        }
        return projectModel.getCompileSdkVersion();
    }

    private Optional<String> getOhosToolchainsPath(Project project) {
        int apiVersion = getOhosToolchainsVersion(project);
        if (apiVersion == -1) {
            return Optional.empty();
        }
        try {
            SdkInfoHandler sdkInfoHandler = new OhIdeaSdkInfoHandler();
            Map<PathAndApiVersion, Component> localComponents = sdkInfoHandler.getLocalSdks();
            // Local SDK components are keyed by path name and API version, so only toolchains that
            // match the project's compile SDK version are found.
            Component sdkComponent = localComponents.get(new PathAndApiVersion(TOOLCHAINS, apiVersion));
            if (sdkComponent != null && sdkComponent.getLocation() != null) {
                // A successful lookup clears any earlier error.
                this.error = "";
                return Optional.of(sdkComponent.getLocation().toString());
            }

            // No component or no location was found, so a two-line hint is built that names the
            // API version, for example api 9.
            StringBuilder sb = new StringBuilder();
            sb.append("Unable to locate hdc_std within the SDK.");
            sb.append(System.lineSeparator());
            sb.append(String.format(Locale.ROOT,
                "1. Toolchains matched api %d not found, please check whether it installed.", apiVersion));
            sb.append(System.lineSeparator());
            sb.append("2. Please check whether the hdc_std exists under toolchains directory.");

            this.error = sb.toString();
        } catch (SdkException sdkException) {
            // An SDK failure replaces error with the exception's tip message; every failure path
            // ends in an empty Optional.
            this.error = sdkException.getErrorTip().getMessage();
            LOGGER.warn("Occurs an sdk error: {}", error);
        }
        return Optional.empty();
    }
}
