/*
 * Reads a project's gradle.properties once, at construction, and answers lookups from the
 * in-memory Properties it loaded. The Project constructor finds the file and hands it to the File
 * constructor, which keeps the path and loads the values. Each getter first checks whether the
 * loaded Properties is null and, if so, returns its own fallback value.
 */
package com.huawei.deveco.hos.harmony.project.gradle.util;

import com.huawei.deveco.hos.tools.idea.util.HarmonyProjectFinder;
import com.huawei.deveco.hos.tools.idea.util.PropertiesUtils;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * 获取gradle.properties文件中属性值
 *
 */
public class GradleProperties {
    private static final String GRADLE_JVM_ARGS_PROPERTY_NAME = "org.gradle.jvmargs";
    private static final String GRADLE_PARALLEL_PROPERTY_NAME = "org.gradle.parallel";
    private static final String GRADLE_PROPERTIES_FILE_NAME = "gradle.properties";

    @NotNull
    private final File propertiesPath;
    // 从属性文件读取的属性
    private final Properties myProperties;

    /**
     * 初始化GradleProperties类
     * @param project 作用域的Project
     * @throws IOException 读取IO异常
     */
    public GradleProperties(@NotNull Project project) throws IOException {
        // The file is looked up directly under the directory that HarmonyProjectFinder gives for
        // the project.
        this(new File(HarmonyProjectFinder.getBaseDirPath(project), GRADLE_PROPERTIES_FILE_NAME));
    }

    /**
     * 初始化GradleProperties类
     * @param propertiesPath 读取属性文件的路径
     * @throws IOException 读取IO异常
     */
    public GradleProperties(@NotNull File propertiesPath) throws IOException {
        this.propertiesPath = propertiesPath;
        // The file is loaded only here, so edits made to it later are not seen by this instance.
        myProperties = PropertiesUtils.getProperties(propertiesPath);
    }

    /**
     * 获取指定Properties名的值
     * @param name properties名
     * @return Properties的值
     */
    public String getPropertyByName(@NotNull String name) {
        // A null Properties gives "", but a key that is missing from a loaded file gives null, so
        // callers must handle both results.
        if (myProperties == null) {
            return "";
        }
        return myProperties.getProperty(name);
    }

    /**
     * 获取gradleParallel
     * @return gradleParallel的值
     */
    public boolean getGradleParallel() {
        if (myProperties == null) {
            return true;
        }
        // A missing key defaults to "true". Boolean.parseBoolean treats any other text as false,
        // so "yes" gives false and "TRUE" gives true.
        return Boolean.parseBoolean(myProperties.getProperty(GRADLE_PARALLEL_PROPERTY_NAME, "true"));
    }

    /**
     * 获取org.gradle.jvmargs属性的值
     * @return org.gradle.jvmargs的值
     */
    public String getGradleJvmArgsProperty() {
        if (myProperties == null) {
            return "";
        }
        // Like getPropertyByName, this gives "" when nothing was loaded and null when the key is
        // missing.
        return myProperties.getProperty(GRADLE_JVM_ARGS_PROPERTY_NAME);
    }
}
