/*
 * Builds extra Gradle command-line arguments. getCommandLineArgs looks up the installed plugin
 * registered under HARMONY_PLUGIN_ID and, when it is present, passes its version through
 * createProjectProperty to make one "-P" project property.
 */
package com.huawei.deveco.hos.harmony.project.common;

import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.extensions.PluginId;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * 保存传递给Gradle JVM HOS插件的变量
 */
public class HarmonyCommandLineArgs {
    public static final String HARMONY_PLUGIN_ID = "com.huawei.harmony";
    /**
     * Positional format that yields "-Pname=value"; the fixed locale keeps the output independent
     * of the default locale.
     */
    @NonNls private static final String PROJECT_PROPERTY_FORMAT = "-P%1$s=%2$s";

    /**
     * 新建project属性
     *
     * @param name  属性名
     * @param value 属性值
     * @return 属性占位符
     */
    public static String createProjectProperty(@NotNull String name, @NotNull String value) {
        // For example, name "a" and value "1" give "-Pa=1".
        return String.format(Locale.ENGLISH, PROJECT_PROPERTY_FORMAT, name, value);
    }

    /**
     * 获取gradle命令行后向添加的参数列表
     *
     * @return 参数列表
     */
    public List<String> getCommandLineArgs() {
        List<String> commandArgs = new ArrayList<>();
        IdeaPluginDescriptor harmonySupport = PluginManagerCore.getPlugin(PluginId.getId(HARMONY_PLUGIN_ID));
        // If the plugin is not installed, the list comes back empty rather than null.
        if (harmonySupport != null) {
            String projectProperty = createProjectProperty("ohos.injected.deveco.version",
                harmonySupport.getVersion());
            commandArgs.add(projectProperty);
        }
        return commandArgs;
    }
}
