/*
 * Holds the app-level project data as an immutable serializable value: the project name, root
 * directory and build output directory. Instances are normally made through create, which takes
 * the build directory from the Gradle external project model. The annotated private constructor
 * lets the IDE serializer rebuild the object from the three named properties.
 */
package com.huawei.deveco.hos.harmony.project.model;

import com.google.common.annotations.VisibleForTesting;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.serialization.PropertyMapping;

import java.io.File;
import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.gradle.model.ExternalProject;

/**
 * 应用级信息
 *
 */
public class HarmonyAppProjectModel implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 4L;
    private static final Logger LOG = Logger.getInstance(HarmonyAppProjectModel.class);

    @NotNull
    private final String projectName;
    @NotNull
    private final File projectRootDir;
    @NotNull
    private final File projectBuildDir;

    /**
     * 应用级模型构造
     *
     * @param projectName    工程名称
     * @param projectRootDir 应用模块根目录
     * @param projectBuildDir 项目构建输出目录
     */
    @VisibleForTesting
    @PropertyMapping({"projectName", "projectRootDir", "projectBuildDir"})
    private HarmonyAppProjectModel(
            @NotNull String projectName, @NotNull File projectRootDir, @NotNull File projectBuildDir) {
        // The names in PropertyMapping must match these parameters in order, so adding a field
        // means updating both the annotation and the constructor.
        this.projectName = projectName;
        this.projectRootDir = projectRootDir;
        this.projectBuildDir = projectBuildDir;
    }

    /**
     * 创建应用级模型实例的静态工厂方法
     *
     * @param name             工程名称
     * @param projectRootDir   模块根目录地址
     * @param externalProject Gradle工程模型信息
     * @return 创建的Harmony应用模型的实例
     */
    public static HarmonyAppProjectModel create(
            String name, File projectRootDir, ExternalProject externalProject) {
        // Only the build directory is read from the external project; the given name and root
        // directory are stored unchanged.
        return new HarmonyAppProjectModel(name, projectRootDir, externalProject.getBuildDir());
    }

    /**
     * 获取应用名称
     *
     * @return 应用名称
     */
    @NotNull
    public String getProjectName() {
        return projectName;
    }

    /**
     * 获取当前应用模块根路径
     *
     * @return 应用地址
     */
    @NotNull
    public File getProjectRootDir() {
        return projectRootDir;
    }

    /**
     * 获取当前应用模块的构建目录
     *
     * @return 应用构建目录地址
     */
    @NotNull
    public File getProjectBuildDir() {
        return projectBuildDir;
    }
}
