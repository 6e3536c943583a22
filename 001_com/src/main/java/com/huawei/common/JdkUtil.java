/*
 * Finds a JDK home path: first a registered Java SDK whose highest language level is exactly 1.8,
 * otherwise the JDK bundled under the IDE's tools/openjdk directory. The bundled JDK is matched
 * against the SDK table by normalized path, and is created and registered on the event dispatch
 * thread when no entry exists. Lookups return null instead of throwing when nothing fits.
 */
package com.huawei.common;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.util.ExternalSystemApiUtil;
import com.intellij.openapi.projectRoots.JavaSdk;
import com.intellij.openapi.projectRoots.JavaSdkVersion;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.impl.SdkConfigurationUtil;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.pom.java.LanguageLevel;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 获取内置JDK以及新创建内置JDK
 *
 *
 */
public class JdkUtil {
    private static final Logger LOGGER = Logger.getInstance(JdkUtil.class);

    private static final LanguageLevel DEFAULT_LANG_LEVEL = LanguageLevel.JDK_1_8;

    /**
     * 获取JDK路径
     *
     * @return JDK路径
     */
    @Nullable
    public static String getJdkPath() {
        // Java行为JDK查找
        Sdk jdk = getFromJdkTable(null);

        // 内置JDK查找
        if (jdk == null) {
            jdk = getEmbeddedJdk();
        }

        if (jdk != null) {
            String jdkPath = jdk.getHomePath();
            // The chosen SDK's home must still pass the platform's checkForJdk; a deleted JDK
            // directory, for example, makes the result null rather than falling back to another
            // SDK.
            if (jdkPath == null || !com.intellij.openapi.projectRoots.JdkUtil.checkForJdk(jdkPath)) {
                return null;
            }
            return jdkPath;
        }
        return null;
    }

    @Nullable
    public static Sdk getFromJdkTable(@Nullable LanguageLevel langLevel) {
        for (Sdk sdk : ProjectJdkTable.getInstance().getAllJdks()) {
            // Table order decides; the first applicable JDK is returned.
            if (isApplicableJdk(sdk, langLevel == null ? DEFAULT_LANG_LEVEL : langLevel)) {
                return sdk;
            }
        }
        return null;
    }

    private static boolean isApplicableJdk(@NotNull Sdk jdk, @Nullable LanguageLevel langLevel) {
        Objects.requireNonNull(jdk, "jdk should not be null");
        String jdkHome = jdk.getHomePath();
        // A registered SDK that has no home path is skipped.
        if (jdkHome == null) {
            return false;
        }
        // Only Java SDK types whose home looks like a JDK are considered; other SDK kinds are
        // skipped.
        if (jdk.getSdkType() instanceof JavaSdk && com.intellij.openapi.projectRoots.JdkUtil.checkForJdk(jdkHome)) {
            JavaSdkVersion version = JavaSdk.getInstance().getVersion(jdk);
            return version != null && hasMatchingLangLevel(version, langLevel == null ? DEFAULT_LANG_LEVEL : langLevel);
        }
        return false;
    }

    private static boolean hasMatchingLangLevel(@NotNull JavaSdkVersion jdkVersion, @NotNull LanguageLevel langLevel) {
        Objects.requireNonNull(jdkVersion, "jdkVersion should not be null");
        LanguageLevel max = jdkVersion.getMaxLanguageLevel();
        // Requires an exact match of the highest supported level: a JDK 8 (max JDK_1_8) fits the
        // default, while a JDK 11, whose max is JDK_11, does not.
        return max.compareTo(langLevel) == 0;
    }

    /**
     * 获取jdk内置路径
     *
     */
    @Nullable
    private static String getEmbeddedJdkPath() {
        // The bundled JDK root is <IDE home>/tools/openjdk; without that directory there is no
        // bundled JDK.
        Path jdkRootPath = Paths.get(PathManager.getHomePath(), "tools", "openjdk");
        if (!jdkRootPath.toFile().isDirectory()) {
            return null;
        }
        return getSystemSpecificJdkPath(jdkRootPath);
    }

    @Nullable
    private static String getSystemSpecificJdkPath(Path jdkRootPath) {
        // Made absolute and normalized so it can be compared with registered SDK home paths.
        Path systemJdkPath = jdkRootPath.normalize().toAbsolutePath();
        if (SystemInfo.isMac) {
            // On macOS the home lies inside the bundle, e.g. tools/openjdk/Contents/Home.
            systemJdkPath = Paths.get(systemJdkPath.toString(), "Contents", "Home");
        }
        if (!systemJdkPath.toFile().isDirectory()) {
            LOGGER.warn(
                    String.format(Locale.ENGLISH, HarmonyCommonBundle.message("jdk.path.illegal.error"), systemJdkPath.toString()));
            return null;
        }
        return systemJdkPath.toString();
    }

    @Nullable
    public static Sdk getEmbeddedJdk() {
        String embeddedJdkPath = getEmbeddedJdkPath();
        if (StringUtil.isEmpty(embeddedJdkPath)) {
            return null;
        }
        Sdk jdk = null;
        for (Sdk sdk : ProjectJdkTable.getInstance().getAllJdks()) {
            if (sdk.getSdkType() instanceof JavaSdk) {
                String homePath = sdk.getHomePath();
                if (!StringUtil.isEmpty(homePath)) {
                    // Registered paths are normalized and compared ignoring case, so a differently
                    // cased or dotted spelling of the bundled path still matches.
                    homePath = Paths.get(homePath).normalize().toString();
                    if (embeddedJdkPath.equalsIgnoreCase(homePath)) {
                        jdk = sdk;
                        break;
                    }
                }
            }
        }
        if (jdk == null) {
            jdk = createJdk(embeddedJdkPath);
        }
        return jdk;
    }

    @Nullable
    private static Sdk createJdk(@NotNull String homeDirectory) {
        Objects.requireNonNull(homeDirectory, "homeDirectory should not be null");
        // Runs the creation on the event dispatch thread and waits for it; the new SDK is added to
        // the JDK table, so later calls find it in the loop above.
        Sdk jdk = ExternalSystemApiUtil.executeOnEdt(
            () -> SdkConfigurationUtil.createAndAddSDK(homeDirectory, JavaSdk.getInstance()));
        if (jdk == null) {
            LOGGER.warn(String.format(Locale.ENGLISH, HarmonyCommonBundle.message("jdk.create.error"), homeDirectory));
        }
        return jdk;
    }
}
