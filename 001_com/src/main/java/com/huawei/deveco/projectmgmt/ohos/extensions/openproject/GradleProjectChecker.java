/*
 * Recognizes older Gradle-based projects and declines to open them, showing a message instead. A
 * project qualifies when its root holds both settings.gradle and build.gradle. After brace blocks
 * are stripped from build.gradle, the remaining text must still contain one of four legacy plugin
 * ids. When opening, build.gradle is scanned line by line for a supportSystem "standard" line,
 * which decides which of two messages appears. Recent-project opening takes the same route, and
 * the environment check reports false.
 */
package com.huawei.deveco.projectmgmt.ohos.extensions.openproject;

import com.google.common.collect.ImmutableSet;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * HarmonyOSGradle 检查
 *
 */
public class GradleProjectChecker extends AbstractOpenProjectChecker{
    private static final Logger LOGGER = Logger.getInstance(GradleProjectChecker.class);

    public static final String GRADLE_HAP_PLUGIN = "com.huawei.ohos.hap";

    public static final String GRADLE_LIBRARY_PLUGIN = "com.huawei.ohos.library";

    public static final String GRADLE_APP_PLUGIN = "com.huawei.ohos.app";

    public static final String GRADLE_ACE_PLUGIN = "com.huawei.ace.hap";

    public static final String GRADLE_SETTINGS_FILE_NAME = "settings.gradle";

    public static final String GRADLE_BUILD_FILE_NAME = "build.gradle";

    @Override
    public String getProviderId() {
        return "ohos";
    }

    @Override
    public boolean canOpenProject(VirtualFile file) {
        // Passes true so build.gradle is refreshed before reading, making the check see current
        // disk content.
        return isLegacyGradleProject(file, true);
    }

    @Override
    public boolean checkEnvironment() {
        return false;
    }

    @Override
    public void doOpenProject(@NotNull VirtualFile file) {
        // Projects with the standard supportSystem line get a message carrying a help URL from the
        // help URL service, and others get a generic one. Neither branch opens the project.
        boolean isOhosGradleProject = isOhosGradleProject(file, true);
        if (isOhosGradleProject) {
            // 打开已适配鸿蒙的 Gradle 工程时需要提示不支持
            Messages.showInfoMessage(ProjectMgmtBundle.message("open.project.ohos.msg", HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.ohos.history.project.adapt.url")),
                    ProjectMgmtBundle.message("open.project.cannot.open.title"));
        } else {
            Messages.showInfoMessage(ProjectMgmtBundle.message("open.project.hos.msg"),
                    ProjectMgmtBundle.message("open.project.cannot.open.title"));
        }
    }

    @Override
    public void doOpenRecentProject(VirtualFile file, Runnable runnable) {
        // The runnable is not run, so a recent project of this kind is reported instead of being
        // opened.
        doOpenProject(file);
    }

    /**
     * 判断是否为如下鸿蒙GRADLE老工程
     * apply plugin: 'com.huawei.ohos.hap'
     * apply plugin: 'com.huawei.ohos.app'
     * apply plugin: 'com.huawei.ace.hap'
     * apply plugin: 'com.huawei.ohos.library'
     */
    public static boolean isLegacyGradleProject(VirtualFile projectRootFile, boolean shouldRefresh) {
        // Null unless both settings.gradle and build.gradle exist in the root, so a lone
        // build.gradle does not qualify.
        VirtualFile buildGradle = getProjectBuildGradle(projectRootFile);
        if (buildGradle != null) {
            try {
                if (shouldRefresh) {
                    // Refreshing the virtual file is a write, hence WriteAction; the arguments
                    // request a synchronous, non-recursive refresh.
                    WriteAction.run(() -> buildGradle.refresh(false, false));
                }
                // Only plugin ids outside brace blocks count. With text apply plugin:
                // 'com.huawei.ohos.hap' followed by ohos { ... }, the block is removed and the hap
                // id still matches, while an id appearing only inside a block is ignored.
                String plugin = removeBrackets(VfsUtil.loadText(buildGradle));
                if (!isLegacyGradlePlugin(plugin)) {
                    return false;
                }
                return true;
            } catch (IOException e) {
                // A read failure is logged and the project is treated as not legacy.
                LOGGER.warn("Fail to load  +" + buildGradle.getCanonicalPath());
            }
        }
        return false;
    }

    /**
     * 判断是否为支持鸿蒙的Gradle工程，即 build.gradle 中有如下一行
     * supportSystem "standard"
     */
    public static boolean isOhosGradleProject(VirtualFile projectRootFile, boolean isRefresh) {
        VirtualFile buildGradle = getProjectBuildGradle(projectRootFile);
        if (buildGradle != null) {
            if (isRefresh) {
                WriteAction.run(() -> buildGradle.refresh(false, false));
            }
            return isOhosGradleFile(buildGradle);
        } else {
            return false;
        }
    }

    public static boolean isOhosGradleFile(VirtualFile buildGradle) {
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(buildGradle.getInputStream(),
                StandardCharsets.UTF_8))) {
            String line;
            String pattern = "^\\s*supportSystem{1}\\s*\"standard\"";
            // Stops at the first matching line; if the file cannot be read, the warning is logged
            // and the result is false.
            while ((line = bufferedReader.readLine()) != null) {
                // 整行匹配：可有前导空白，以 "standard" 结束
                if (Pattern.matches(pattern, line)) {
                    return true;
                }
            }
        } catch (IOException e) {
            LOGGER.warn("Fail to load  +" + buildGradle.getCanonicalPath());
        }
        return false;
    }

    /**
     * 删除Gradle文件中 {[xxxx]} 中的文本.
     * @param string 原始的Gradle文件内容
     * @return 没有 {[xxxx]}的纯文本内容
     */
    private static String removeBrackets(String string) {
        // Scanning backwards keeps positions valid: each removal deletes text at or after i, and
        // later steps read the untouched char array at lower indices.
        StringBuilder builder = new StringBuilder(string);
        char[] chars = string.toCharArray();
        int left = 0;
        int right = 0;
        // left counts unmatched closing braces and right remembers the brace that opened the
        // outermost block. For "a{b{c}}d": index 6 sets right=6, left=1; index 5 gives left=2;
        // index 3 gives left=1; index 1 gives left=0 and removes 1..6, leaving "ad".
        for (int i = chars.length - 1; i >= 0; i--) {
            if (chars[i] == '}') {
                if (left == 0) {
                    right = i;
                }
                left++;
            } else if (chars[i] == '{') {
                left--;
                if (left == 0) {
                    builder.replace(i, right + 1, "");
                }
                // An unmatched '{' ends the scan and leaves everything before it unchanged; for
                // "x{ a{b}", the inner block is removed and the result is "x{ a".
                if (left < 0) {
                    break;
                }
            }
        }
        return builder.toString();
    }

    public static boolean isLegacyGradlePlugin(String plugin) {
        Set<String> packageSet = ImmutableSet.of(GRADLE_HAP_PLUGIN, GRADLE_APP_PLUGIN, GRADLE_ACE_PLUGIN, GRADLE_LIBRARY_PLUGIN);
        // A plain substring test over the whole text; null or empty text gives false.
        return StringUtil.isNotEmpty(plugin) && packageSet.stream().anyMatch(plugin::contains);
    }

    /**
     * Both files are looked up with a refresh so newly created files are found; a directory or an
     * invalid file with those names is rejected.
     */
    public static VirtualFile getProjectBuildGradle(VirtualFile projectRootFile) {
        if (projectRootFile != null) {
            VirtualFile settingsGradle = VfsUtil.refreshAndFindChild(projectRootFile, GRADLE_SETTINGS_FILE_NAME);
            if (settingsGradle != null && settingsGradle.isValid() && !settingsGradle.isDirectory()) {
                VirtualFile buildGradle = VfsUtil.refreshAndFindChild(projectRootFile, GRADLE_BUILD_FILE_NAME);
                if (buildGradle != null && buildGradle.isValid() && !buildGradle.isDirectory()) {
                    return buildGradle;
                }
            }
        }
        return null;
    }
}
