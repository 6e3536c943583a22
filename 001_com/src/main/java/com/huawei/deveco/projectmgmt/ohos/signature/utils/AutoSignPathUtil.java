/*
 * Builds the file paths used for automatic signing, finds the IDE's bundled keytool and java
 * binaries, and filters files picked in signing file choosers. Keystore, CSR, certificate and
 * profile paths all share one name pattern under the user's home: prefix, config name, project
 * folder name and bundle name. Each of these reads the current project from SignConfigManager
 * through getProjectBaseName. Paths pass through getSignCanonicalPath, which returns an empty
 * string rather than throwing when a path is rejected. The toolchains location comes from the
 * local SDK list for the project's compile SDK version.
 */
package com.huawei.deveco.projectmgmt.ohos.signature.utils;

import com.huawei.deveco.projectmgmt.ohos.signature.common.OhosSignatureMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.signature.common.SignConfigManager;
import com.huawei.deveco.projectmgmt.ohos.signature.common.SignException;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkException;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.ohos.idea.api.OhIdeaSdkInfoHandler;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * 签名相关路径工具类
 */
public final class AutoSignPathUtil {
    private static final Logger LOG = Logger.getInstance(AutoSignPathUtil.class);

    /**
     * Limit measured in whole units of 1073741824 bytes; setMaxFileSize compares the truncated
     * quotient against it.
     */
    private static final int APP_FILE_SIZE_MAX_DOMESTIC = 0x0000000002;

    /**
     * Layout used on systems that are neither Mac nor Linux; the trailing separator is dropped
     * when getToolPath canonicalizes it.
     */
    private static final String TOOL_PATH = "\\jbr\\bin\\";

    private static final String MAC_TOOL_PATH = "/jbr/Contents/Home/bin/";

    private static final String OHOS_FILE_NAME_PREFIX = "auto_ohos_";

    private static final String OHOS_UNDERLINE = "_";

    /**
     * Wrapped in separators on both sides so it can be appended straight to the home path and
     * followed directly by a file name.
     */
    private static final String OHOS_CONFIG_PATH =
            File.separator + ".ohos" + File.separator + "config" + File.separator + "openharmony" + File.separator;

    private AutoSignPathUtil() {
    }

    /**
     * profile 路径
     *
     * @param bundleName 应用名
     */
    public static String getReleaseProfilePath(String bundleName, String configName) {
        // Unlike the sibling methods, bundleName comes first here. With home /home/u, config
        // "release", project folder "demo" and bundle "com.example.app", this yields
        // /home/u/.ohos/config/openharmony/auto_ohos_release_demo_com.example.app.p7b.
        return getSignCanonicalPath(getLocalAutoSignRootPath() + (OHOS_FILE_NAME_PREFIX + configName + OHOS_UNDERLINE
                + getProjectBaseName() + OHOS_UNDERLINE + bundleName)) + ".p7b";
    }

    /**
     * auto sign base root path
     *
     * @return ${USER_HOME}/.ohos/config/openharmony/
     */
    public static String getLocalAutoSignRootPath() {
        return getUserHome() + OHOS_CONFIG_PATH;
    }

    /**
     * keystore path
     *
     * @param bundleName 应用名
     * @return keystore保存路径
     */
    public static String getKeyStorePath(String configName, String bundleName) {
        // Same name pattern as the profile path with a .p12 suffix, but the result is not
        // canonicalized.
        return getLocalAutoSignRootPath() + (OHOS_FILE_NAME_PREFIX + configName + OHOS_UNDERLINE + getProjectBaseName()
                + OHOS_UNDERLINE + bundleName) + ".p12";
    }

    /**
     * CSR 文件保存路径
     *
     * @param bundleName 应用名
     */
    public static String getCsrPath(String configName, String bundleName) {
        return getLocalAutoSignRootPath() + (OHOS_FILE_NAME_PREFIX + configName  + OHOS_UNDERLINE + getProjectBaseName()
                + OHOS_UNDERLINE + bundleName) + ".csr";
    }

    /**
     * CERT 文件保存路径
     *
     * @param bundleName 应用名
     */
    public static String getCertPath(String configName, String bundleName) {
        return getLocalAutoSignRootPath() + (OHOS_FILE_NAME_PREFIX + configName  + OHOS_UNDERLINE + getProjectBaseName()
                + OHOS_UNDERLINE + bundleName) + ".cer";
    }

    /**
     * Creates the signing root directory when it is missing; failures are only logged, so callers
     * carry on either way.
     */
    public static void checkPathIsExist() {
        if (!new File(getLocalAutoSignRootPath()).exists()) {
            File file = new File(getLocalAutoSignRootPath());
            try {
                // createNewFile is tried only after mkdirs reports false, and a message is logged
                // only when both report false.
                if (!file.mkdirs() && !file.createNewFile()) {
                    LOG.info("Failed to create the file directory.");
                }
            } catch (IOException e) {
                LOG.info(String.format(Locale.ROOT, "Failed to create the file directory:%s", e.getMessage()));
            }
        }
    }

    /**
     * 获取用户根目录
     *
     * @return 用户跟目录
     */
    public static String getUserHome() {
        String userHome = System.getProperty("user.home");
        // A home path containing a blocked character yields "", so every derived path then starts
        // with OHOS_CONFIG_PATH alone.
        return getSignCanonicalPath(userHome);
    }

    /**
     * Returns the canonical absolute form of the path, or "" when it holds a blocked character or
     * canonicalization throws; callers get no exception.
     */
    public static String getSignCanonicalPath(String path) {
        try {
            if (!checkCommandLine(path)) {
                return "";
            }
            return new File(path).getCanonicalPath();
        } catch (IOException e) {
            LOG.info(String.format(Locale.ROOT, "Invalid path:%s", e.getMessage()));
            return "";
        }
    }
    public static boolean checkCommandLine(String command) {
        // Any one of these characters rejects the whole string, e.g. "a&b" fails while spaces
        // pass.
        String regEx = "[&*?<>|]";
        Pattern pattern = Pattern.compile(regEx);
        if (pattern.matcher(command).find()) {
            LOG.info(OhosSignatureMgmtBundle.message("auto.sign.cmd.illegal.characters"));
            return false;
        }
        return true;
    }

    public static String getKeyToolPath() {
        // On Windows this gives a quoted path such as "<home>\jbr\bin\keytool.exe", with the
        // quotes included.
        return compatiblePathSpaces(getToolPath() + File.separator + getKeyTool());
    }

    public static String getJavaToolPath() {
        return compatiblePathSpaces(getToolPath() + File.separator + getJavaTool());
    }

    public static String getToolPath() {
        try {
            String homePath = FileUtil.toSystemDependentName(PathManager.getHomePath());
            String toolPath = homePath + TOOL_PATH;
            // Mac uses the Contents/Home layout and Linux the plain jbr/bin layout. Every other
            // system gets the backslash layout.
            if (SystemInfo.isMac) {
                toolPath = homePath + MAC_TOOL_PATH;
            } else if (SystemInfo.isLinux) {
                toolPath = homePath + "/jbr/bin/";
            }
            // A rejected tool directory makes getKeyToolPath and getJavaToolPath return just a
            // separator plus the tool name.
            if (StringUtil.isEmpty(toolPath) || !checkCommandLine(toolPath)) {
                return "";
            }
            return new File(toolPath).getCanonicalPath();
        } catch (IOException e) {
            LOG.info(String.format(Locale.ENGLISH, "Invalid path: %s", e.getMessage()));
            return "";
        }
    }

    /**
     * 获取keytool工具名称
     *
     * @return keytool工具名称
     */
    private static String getKeyTool() {
        return SystemInfo.isWindows ? "keytool.exe" : "keytool";
    }

    /**
     * 获取java工具名称
     *
     * @return java工具名称
     */
    private static String getJavaTool() {
        return SystemInfo.isWindows ? "java.exe" : "java";
    }

    /**
     * 包含空格路径兼容
     *
     * @param path 路径
     * @return 路径
     */
    public static String compatiblePathSpaces(String path) {
        // Quoting keeps a path containing spaces as one command-line argument on Windows; other
        // systems get the path unchanged.
        if (SystemInfo.isWindows) {
            return "\"" + path + "\"";
        }
        return path;
    }

    /**
     * 文件后缀名校验
     *
     * @param virtualFile 需要判断的文件
     * @param chooseFile  选择的文件类型
     * @return 是否是可用的文件格式
     */
    public static boolean isFileAvailable(VirtualFile virtualFile, String chooseFile) {
        File file = VfsUtil.virtualToIoFile(virtualFile);
        // The last dot decides the extension, so "a.b.p12" gives ".p12"; a name without a dot is
        // never accepted.
        int index = file.getName().lastIndexOf(".");
        if (index < 0) {
            return false;
        }
        String fileType = "";
        switch (chooseFile) {
            case "storeFile":
                fileType = ".p12";
                break;
            case "certpath":
                fileType = ".cer";
                break;
            case "profile":
                fileType = ".p7b";
                break;
            // An unknown chooser type leaves the expected suffix empty, and the extension always
            // starts with '.', so such a type accepts no file.
            default:
                break;
        }
        String extName = file.getName()
                .substring(index);
        // Compared without case, so "KEY.P12" matches "storeFile".
        return extName.equalsIgnoreCase(fileType);
    }

    /**
     * 文件选择器
     *
     * @param chooseFile 选择文件类型
     * @return 文件选择器
     */
    public static FileChooserDescriptor createFileChooserDescriptor(String chooseFile) {
        // Allows single files only: no folders, no jars, no multiple selection.
        return new FileChooserDescriptor(true, false,
                false, false, false, false) {
            @Override
            public void validateSelectedFiles(@NotNull VirtualFile[] files) {
                Objects.requireNonNull(files, "files should not be null");
                isSelectFiles(files, chooseFile);
            }

            @Override
            public boolean isFileVisible(VirtualFile file, boolean isShowHiddenFiles) {
                // Directories stay visible so the user can navigate; only files are filtered by
                // the default hidden-file rule and then by extension.
                if (file.isDirectory()) {
                    return true;
                }
                if (!super.isFileVisible(file, isShowHiddenFiles)) {
                    return false;
                }
                return isFileAvailable(file, chooseFile);
            }
        };
    }

    /**
     * 校验文件大小，达到上限（GB）时抛出异常
     *
     * @param virtualFile 文件
     */
    private static void setMaxFileSize(VirtualFile virtualFile) {
        File file = VfsUtil.virtualToIoFile(virtualFile);
        // Integer division truncates, so with a limit of 2 a file of 2147483647 bytes passes and
        // one of 2147483648 bytes or more throws.
        if ((file.length() / 1073741824L) >= APP_FILE_SIZE_MAX_DOMESTIC) {
            throw new IllegalArgumentException(OhosSignatureMgmtBundle.message("auto.sign.file.max.size"));
        }
    }

    /**
     * Checking stops at the first file whose extension does not match, leaving later files
     * unchecked; an oversized file throws out of the chooser's validation.
     */
    private static void isSelectFiles(VirtualFile[] files, String chooseFile) {
        for (VirtualFile virtualFile : files) {
            if (!isFileAvailable(virtualFile, chooseFile)) {
                return;
            }
            setMaxFileSize(virtualFile);
        }
    }

    public static String getOhosHdcPath() throws SignException {
        try {
            SdkInfoHandler sdkInfoHandler = new OhIdeaSdkInfoHandler();
            Map<PathAndApiVersion, Component> localComponents = sdkInfoHandler.getLocalSdks();
            // The compile SDK version of the project held by SignConfigManager selects which
            // installed toolchains component is used.
            int compileSdkVersion = SignConfigManager.getInstance()
                    .getProjectModel()
                    .getCompileSdkVersion();
            // The lookup depends on PathAndApiVersion equality for the pair ("toolchains",
            // version).
            Component sdkComponent = localComponents.get(
                    new PathAndApiVersion("toolchains", compileSdkVersion));
            if ((sdkComponent == null) || (sdkComponent.getLocation() == null)) {
                // Error code 1000 with the version as its argument covers both a missing component
                // and one without a location.
                throw new SignException(Integer.valueOf(1000),
                        String.valueOf(compileSdkVersion));
            }
            String path = getSignCanonicalPath(sdkComponent.getLocation().toString());
            // Only the last path segment is logged, not the full location.
            LOG.info(String.format(Locale.ROOT, "AutoSign_getOhosHdcPath:%s", getLastPath(path)));
            return path;
        } catch (SdkException sdkException) {
            // SDK lookup failures are rewrapped so callers handle only SignException.
            throw new SignException(sdkException.getMessage());
        }
    }

    public static String getSignTemplatePath() throws SignException {
        // The lib directory inside the toolchains location, ending with a separator so a file name
        // can be appended directly.
        return getOhosHdcPath() + File.separator + "lib" + File.separator;
    }

    private static String getLastPath(String originalPath) {
        int index = originalPath.lastIndexOf(File.separator);
        if (index >= 0) {
            // The kept substring starts at the separator, so "/x/y" gives "/y".
            return originalPath.substring(originalPath.lastIndexOf(File.separator));
        }
        return originalPath;
    }

    /**
     * Returns the text after the last '/' of the project base path, e.g. "/work/demo" gives
     * "demo". It returns "" when there is no project model, project or base path, or when the path
     * ends in '/'.
     */
    public static String getProjectBaseName() {
        if (SignConfigManager.getInstance()
                .getProjectModel() == null) {
            return "";
        }
        Project project = SignConfigManager.getInstance()
                .getProjectModel()
                .getProject();
        if ((project == null) || (project.getBasePath() == null) || (project.getBasePath()
                .lastIndexOf("/") + 1 >= project.getBasePath()
                .length())) {
            return "";
        }
        return project.getBasePath()
                .substring(project.getBasePath()
                        .lastIndexOf("/") + 1);
    }
}
