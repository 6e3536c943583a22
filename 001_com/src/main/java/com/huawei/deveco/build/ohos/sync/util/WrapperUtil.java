/*
 * Works out where the hvigor boot script runs and which script file name to use, based on the
 * project's compile SDK version. From version 9 up, the workspace is a per-project folder under
 * ~/.hvigor/project_caches named by an MD5 hash of the project path, and the script is hvigor.js.
 * Below 9, the project folder itself is the workspace, and hvigor-simple.js is chosen when it sits
 * beside the default wrapper script. getHvigorBootScriptFileName expects the workspace that
 * getHvigorBootWorkSpaceHome returns.
 */
package com.huawei.deveco.build.ohos.sync.util;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.hvigor.service.HvigorWrapperService;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.util.PathUtil;

import java.nio.file.Paths;

import org.apache.commons.codec.digest.DigestUtils;
import org.jetbrains.annotations.Nullable;

/**
 * hvigor wrapper工具类
 */
public class WrapperUtil {
    private static final Logger LOGGER = Logger.getInstance(WrapperUtil.class);
    /**
     * Resolved once, at class load, from the user.home system property.
     */
    private static final String DEFAULT_HVIGOR_USER_PROJECT_CACHE_HOME = Paths.get(
            System.getProperty("user.home"), ".hvigor", Constants.PROJECT_CACHE_DIR).toString();
    private static final String HVIGOR_JS = "hvigor.js";
    private static final String HVIGOR_SIMPLE_JS = "hvigor-simple.js";
    private static final String DEFAULT_HVIGOR_WORK_SPACE = "workspace";

    // hvigor wrapper支持的compileSdk版本最小值
    private static final int WRAPPER_COMPILE_SDK_MINIMUM_VERSION = 9;

    /**
     * 计算hvigor boot脚本的工作路径
     */
    @Nullable
    public static String getHvigorBootWorkSpaceHome(Project project) {
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        String projectBasePath = project.getBasePath();
        if (projectBasePath == null) {
            LOGGER.error("Cannot find project base path.");
            return null;
        }
        // Versions from 9 up use a cache workspace outside the project.
        if (projectModel.getCompileSdkVersion() >= WRAPPER_COMPILE_SDK_MINIMUM_VERSION) {
            // The path is hashed in its system-dependent form, so the same project gets the same
            // folder whichever separator style the base path uses:
            // <home>/.hvigor/project_caches/<hash>/workspace.
            String projectPathHash = DigestUtils.md5Hex(PathUtil.toSystemDependentName(projectBasePath));
            return Paths.get(DEFAULT_HVIGOR_USER_PROJECT_CACHE_HOME, projectPathHash, DEFAULT_HVIGOR_WORK_SPACE)
                    .normalize().toString();
        } else {
            // Older SDK versions run the script from the project folder itself.
            return projectBasePath;
        }
    }

    /**
     * 计算hvigor boot 脚本的文件名
     */
    @Nullable
    public static String getHvigorBootScriptFileName(Project project, String hvigorBootWorkSpaceHome) {
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (projectModel.getCompileSdkVersion() >= WRAPPER_COMPILE_SDK_MINIMUM_VERSION) {
            return HVIGOR_JS;
        } else {
            String defaultScriptRelativePath = HvigorWrapperService.getInstance(project).getDefaultScriptRelativePath();
            // /hvigor/bin/hvigorw.js 获取相对路径 => /hvigor/bin/
            String hvigorBinPath = Paths.get(defaultScriptRelativePath).getParent().toString();
            // Checks the disk under the given workspace, so hvigorBootWorkSpaceHome must not be
            // null here.
            if (Paths.get(hvigorBootWorkSpaceHome, hvigorBinPath, HVIGOR_SIMPLE_JS).normalize().toFile().exists()) {
                return HVIGOR_SIMPLE_JS;
            } else {
                return HVIGOR_JS;
            }
        }
    }
}
