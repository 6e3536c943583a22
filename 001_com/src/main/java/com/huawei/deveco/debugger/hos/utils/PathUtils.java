package com.huawei.deveco.debugger.hos.utils;

import com.huawei.deveco.debugger.hos.HarmonyConstants;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.hos.common.api.HosPrjSdkHandler;
import com.huawei.deveco.sdkmanager.hos.common.api.HosPrjSdkType;
import com.huawei.deveco.sdkmanager.hos.idea.api.HosIdeaSdkInfoHandler;
import com.huawei.deveco.sdkmanager.hos.idea.api.IdeaHosPrjSdkHandler;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.gradle.internal.impldep.org.jetbrains.annotations.NonNls;

/**
 * Path utility.
 */
public class PathUtils {
    private static final Logger LOG = Logger.getInstance(PathUtils.class);

    /**
     * Scans the HarmonyOS local SDKs and returns the location of the "toolchains" component with
     * the highest API version. For versions 5, 7 and 6 it returns the version 7 location. On equal
     * versions the first one found is kept.
     */
    public static Optional<String> getSdkToolChainsPath() {
        HosPrjSdkHandler prjSdkHandler = new IdeaHosPrjSdkHandler();
        SdkInfoHandler sdkHandler = prjSdkHandler.getSdkHandler(HosPrjSdkType.HARMONYOS);
        Map<PathAndApiVersion, Component> localSdks = sdkHandler.getLocalSdks();
        Collection<Component> components = localSdks.values();
        Component temp = null;
        for (Component component : components) {
            if (!component.getPath().equals("toolchains")) {
                continue;
            }
            if (temp == null || component.getApiVersion() > temp.getApiVersion()) {
                temp = component;
            }
        }
        return temp == null
            ? Optional.empty()
            : Optional.ofNullable(temp.getLocation().toString());
    }

    /**
     * Get the toolchain path corresponding to the api version
     *
     * @param apiVersion - api version
     * @return Optional<String> - toolchain path
     */
    public static Optional<String> getOhSdkToolChainsPath(int apiVersion) {
        HosPrjSdkHandler prjSdkHandler = new IdeaHosPrjSdkHandler();
        SdkInfoHandler sdkInfoHandler = prjSdkHandler.getSdkHandler(HosPrjSdkType.OPENHARMONY);
        Map<PathAndApiVersion, Component> localSdks = sdkInfoHandler.getLocalSdks();
        // Needs an exact match on both path and API version. There is no fallback to a nearby
        // version.
        Component temp = localSdks.get(new PathAndApiVersion("toolchains", apiVersion));
        return temp == null
                ? Optional.empty()
                : Optional.ofNullable(temp.getLocation().toString());
    }

    /**
     * Get sdk ets version.
     *
     * @param apiVersion api version that project support
     * @return ets version
     */
    public static Optional<String> getSdkEtsVersion(int apiVersion) {
        return getSdkVersion(apiVersion, "ets");
    }

    /**
     * Get sdk js version.
     *
     * @param apiVersion api version that project support
     * @return js version
     */
    public static Optional<String> getSdkJsVersion(int apiVersion) {
        return getSdkVersion(apiVersion, "js");
    }

    /**
     * Get sdk version.
     *
     * @param apiVersion api version that project support
     * @param language ets or js
     * @return version
     */
    private static Optional<String> getSdkVersion(int apiVersion, String language) {
        HosPrjSdkHandler prjSdkHandler = new IdeaHosPrjSdkHandler();
        SdkInfoHandler sdkInfoHandler = prjSdkHandler.getSdkHandler(HosPrjSdkType.OPENHARMONY);
        Map<PathAndApiVersion, Component> localSdks = sdkInfoHandler.getLocalSdks();
        // Returns the component's version string, not its location, for the "ets" or "js"
        // component of that API version.
        Component temp = localSdks.get(new PathAndApiVersion(language, apiVersion));
        return temp == null
            ? Optional.empty()
            : Optional.ofNullable(temp.getVersion());
    }

    /**
     * Get the ets sdk path corresponding to the api version
     *
     * @param apiVersion - api version
     * @return Optional<String> - get the path of ets which select from local
     */
    public static Optional<String> getSdkEtsPath(int apiVersion) {
        HosPrjSdkHandler prjSdkHandler = new IdeaHosPrjSdkHandler();
        SdkInfoHandler sdkInfoHandler = prjSdkHandler.getSdkHandler(HosPrjSdkType.OPENHARMONY);
        Map<PathAndApiVersion, Component> localSdks = sdkInfoHandler.getLocalSdks();
        Component temp = localSdks.get(new PathAndApiVersion("ets", apiVersion));
        return temp == null
                ? Optional.empty()
                : Optional.ofNullable(temp.getLocation().toString());
    }

    private static Optional<String> getAddOnToolChainsPath(SdkInfoHandler sdkInfoHandler) {
        Map<PathAndApiVersion, Component> localSdks = sdkInfoHandler.getLocalSdks();
        for (Map.Entry<PathAndApiVersion, Component> entry : localSdks.entrySet()) {
            if (!entry.getKey().getPath().equals("toolchains")) {
                continue;
            }
            Path toolChains = Paths.get(String.valueOf(entry.getValue().getLocation()), "toolchains");
            if (Files.exists(toolChains)) {
                return Optional.of(toolChains.toString());
            }
        }
        return Optional.empty();
    }

    /**
     * Get the path of hdc.
     *
     * @return path of hdc
     */
    public static Optional<File> getHdcPath() {
        // The hdc binary is looked up only in the highest-version HarmonyOS toolchains directory.
        Optional<String> path = getSdkToolChainsPath();
        if (!path.isPresent()) {
            return Optional.empty();
        }
        File hdcFile = new File(
            path.get(), File.separator + HarmonyConstants.FN_HDC);
        // A toolchains directory that exists but has no hdc binary still gives empty.
        if (hdcFile.exists()) {
            return Optional.of(hdcFile);
        }
        return Optional.empty();
    }

    /**
     * Recursively collect names of files with the given suffix.
     *
     * @param baseDirName file root path
     * @param targetFileNameList file name of array list object
     * @param fileExtension file name suffix
     * @return list of matching file names
     */
    public static List<String> findFile(File baseDirName, List<String> targetFileNameList, String fileExtension) {
        // listFiles returns null for a plain file or an unreadable directory. That ends the
        // recursion when a non-matching file is passed back in.
        File[] files = baseDirName.listFiles();
        if (files == null || files.length == 0) {
            return targetFileNameList;
        }
        for (File file : files) {
            boolean isFile = file.isFile();
            if (isFile && file.getName().endsWith(fileExtension)) {
                // Only bare file names are added. The same name found in two directories appears
                // twice. The list passed in is changed in place and also returned.
                targetFileNameList.add(file.getName());
            } else {
                findFile(file, targetFileNameList, fileExtension);
            }
        }
        return targetFileNameList;
    }

    /**
     * Get the path of executed.
     *
     * @param version - api version of project
     * @return Optional<String> - path of executed
     */
    public static Optional<String> getExecutePath(int version) {
        PropertiesComponent instance = PropertiesComponent.getInstance();
        // Both the SDK location setting and a local js component for the version are required.
        // Otherwise the result is empty.
        final String path = instance.getValue("huawei.sdk.location");
        if (path == null) {
            return Optional.empty();
        }
        Optional<String> jsVersion = getJsVersion(version);
        if (jsVersion.isEmpty()) {
            return Optional.empty();
        }
        // For example, location L and js version V give L/js/V/build-tools/ace-loader/router.
        return Optional.ofNullable(Paths.get(path, "js",
            jsVersion.get(), "build-tools", "ace-loader", "router").toString());
    }

    /**
     * Get the path of the ets loader.
     *
     * @param compileSdkVersion - api version of project
     * @return Optional<String> - path of the ets loader
     */
    public static Optional<String> getRootPath(int compileSdkVersion) {
        // An empty string stands for "no ets SDK for this version".
        final String etsSdkPath = PathUtils.getSdkEtsPath(compileSdkVersion).orElse("");
        if (etsSdkPath.equals("")) {
            return Optional.empty();
        }
        return Optional.of(Path.of(etsSdkPath, "build-tools", "ets-loader").toString());
    }

    /**
     * Get the js version corresponding to the api version
     *
     * @param apiVersion - api version
     * @return Optional<String> - get the version of js which select from local
     */
    public static Optional<String> getJsVersion(int apiVersion) {
        // Reads from HosIdeaSdkInfoHandler directly, not from the OpenHarmony handler that
        // getSdkJsVersion uses.
        SdkInfoHandler sdkInfoHandler = new HosIdeaSdkInfoHandler();
        Map<PathAndApiVersion, Component> localSdks = sdkInfoHandler.getLocalSdks();
        Component sdkComponent = localSdks.get(new PathAndApiVersion("js", apiVersion));
        if (sdkComponent == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(sdkComponent.getVersion());
    }

    /**
     * get node path.
     *
     * @return node path
     */
    public static String getNodePath() {
        PropertiesComponent component = PropertiesComponent.getInstance();
        @NonNls
        String value = component.getValue("ace.nodejs.path");
        // Returns null if the setting is unset, cannot be resolved, or names a path that does not
        // exist.
        if (value == null) {
            return null;
        }
        File nodeHome = new File(value);
        String canonicalPath = null;
        try {
            // The canonical path resolves "." and ".." and symbolic links before the existence
            // check.
            canonicalPath = nodeHome.getCanonicalPath();
        } catch (IOException e) {
            LOG.error(e.getMessage());
        }
        if (canonicalPath == null) {
            return null;
        }
        boolean isNodeHomeExist = Files.exists(Paths.get(canonicalPath));
        if (!isNodeHomeExist) {
            return null;
        }
        return canonicalPath;
    }
}
