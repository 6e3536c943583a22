/*
 * Decides whether a project's dependency packages must be installed and, only if so, launches an
 * ohpm or npm install. Each prepare method checks both the dependencies and the devDependencies of
 * the root manifest against the matching install folder. A package counts as missing when its
 * folder, its manifest or its version field is absent, or when the installed version differs from
 * the declared one. Manifests are read through DocumentUtil and parsed with fastjson into maps.
 */
package com.huawei.deveco.projectmodel.ohos.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.util.text.VersionComparatorUtil;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class EnvResovler {
    private static final Logger LOGGER = Logger.getInstance(EnvResovler.class.getName());

    /**
     * 判断依赖包是否需要ohpm install
     *
     * @param projectModel ProjectModel
     * @return if install success
     */
    public static boolean prepareOhpmInstall(ProjectModel projectModel) {
        // A null model or null path returns false here, reported as an unsuccessful install; the
        // npm variant below instead returns true for a null model.
        if (projectModel == null) {
            return false;
        }
        String projectBasePath = projectModel.getProjectPath();
        if (projectBasePath == null) {
            return false;
        }
        Path ohModules = Paths.get(projectBasePath, CommonConstants.OH_MODULES_PATH);
        // The install is skipped only when neither the dependencies nor the devDependencies
        // section needs it; both are checked against oh_modules using oh-package.json5.
        if (!needInstallDependencies(ohModules.toAbsolutePath().toString(), projectBasePath,
                CommonConstants.OH_PACKAGE_JSON5_FILE,
                CommonConstants.KEY_DEPENDENCIES)
                && !needInstallDependencies(ohModules.toAbsolutePath().toString(), projectBasePath,
                CommonConstants.OH_PACKAGE_JSON5_FILE,
                CommonConstants.KEY_DEV_DEPENDENCIES)) {
            return true;
        }
        LOGGER.info("Starting execute ohpm install");
        return OhpmInstallUtil.run(projectModel, true);
    }

    /**
     * 判断依赖包是否需要npm install
     *
     * @param project Project
     * @return if install success
     */
    public static boolean prepareNpmInstall(Project project, boolean withConsole) {
        return prepareNpmInstall(ProjectModelManager.getInstance().getTargetProjectModel(project), withConsole);
    }

    /**
     * 判断依赖包是否需要npm install
     *
     * @param projectModel ProjectModel
     * @return if install success
     */
    public static boolean prepareNpmInstall(ProjectModel projectModel, boolean withConsole) {
        // Unlike the ohpm variant, a null model counts as success, while a null path still returns
        // false.
        if (projectModel == null) {
            return true;
        }
        String projectBasePath = projectModel.getProjectPath();
        if (projectBasePath == null) {
            return false;
        }
        Path npmModules = Paths.get(projectBasePath, CommonConstants.NODE_MODULES_PATH);
        if (!needInstallDependencies(npmModules.toAbsolutePath().toString(), projectBasePath,
                CommonConstants.PACKAGE_JSON_FILE, CommonConstants.KEY_DEPENDENCIES)
                && !needInstallDependencies(npmModules.toAbsolutePath().toString(), projectBasePath,
                CommonConstants.PACKAGE_JSON_FILE, CommonConstants.KEY_DEV_DEPENDENCIES)) {
            return true;
        }
        LOGGER.info("Starting execute npm install");
        // withConsole is forwarded unchanged to the npm run.
        return NpmInstallUtil.run(projectModel, withConsole);
    }

    /**
     * 判断是否需要安装依赖包
     *
     * @param modulesPath     依赖包安装目录
     * @param projectPath     工程路径
     * @param packageJsonName 配置文件名称,如果是npm配置文件就是"package.json"
     * @param dependencyType  依赖类型，如果是项目依赖就是"dependencies"，
     *                        如果是开发依赖就是"devDependencies"
     * @return 是否需要安装
     */
    private static boolean needInstallDependencies(String modulesPath, String projectPath,
    String packageJsonName, String dependencyType) {
        // 如果依赖包安装目录不存在，则表示需要安装
        if (!FileUtil.exists(modulesPath)) {
            // A missing install folder forces an install regardless of what the manifest declares.
            return true;
        }
        String ohPackageJson = Paths.get(projectPath, packageJsonName).toAbsolutePath().toString();
        Map<String, Object> config = getConfig(ohPackageJson);
        // A manifest with no such section, or one that parsed to null, needs nothing installed.
        if (config == null || config.get(dependencyType) == null) {
            return false;
        }

        // Assumes the section is a JSON object that maps package names to version strings.
        Map<String, String> dependencies = (Map<String, String>) config.get(dependencyType);
        if (dependencies.size() == 0) {
            return false;
        }

        Set<Map.Entry<String, String>> entries = dependencies.entrySet();
        // Stops at the first package that needs installing.
        for (Map.Entry<String, String> entry : entries) {
            boolean needInstall = checkDependenciesVersion(entry, modulesPath, packageJsonName);
            if (needInstall) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断依赖包是否安装，如果包不存在，则表示需要安装
     *
     * @param entry           依赖报列表
     * @param ohModules       依赖包安装路径
     * @param packageJsonName 配置文件名称,如果是npm配置文件就是"package.json"
     * @return 是否安装
     */
    private static boolean checkDependenciesVersion(Map.Entry<String, String> entry,
    String ohModules, String packageJsonName) {
        // Scoped names become nested folders: "@ohos/hypium" with "oh-package.json5" splits into
        // ["@ohos","hypium","oh-package.json5"], giving oh_modules/@ohos/hypium/oh-package.json5.
        String name = entry.getKey() + "/" + packageJsonName;
        String[] packages = name.split("/");

        Path path = Paths.get(ohModules, packages);
        Map<String, Object> config = getConfig(path.toString());

        // An absent, empty or unparseable installed manifest means the package is not properly
        // installed.
        if (config == null || config.isEmpty()) {
            return true;
        }

        Object version = config.getOrDefault(CommonConstants.KEY_VERSION, null);
        if (version == null) {
            return true;
        }

        // Any unequal comparison triggers an install, e.g. an installed "1.0.1" against a declared
        // "1.0.0".
        int compare = VersionComparatorUtil.compare(String.valueOf(version), entry.getValue());
        return compare != 0;
    }

    /**
     * Returns an empty map, not null, for a missing file or malformed JSON, and logs the parse
     * error as a warning.
     */
    private static Map<String, Object> getConfig(String packageJson) {
        if (!FileUtil.exists(packageJson)) {
            return Collections.emptyMap();
        }
        String jsonText = DocumentUtil.getDocumentString(packageJson);
        Map<String, Object> config;
        try {
            config = JSON.parseObject(jsonText, Map.class);
        } catch (JSONException exception) {
            LOGGER.warn(exception.getMessage());
            return Collections.emptyMap();
        }
        return config;
    }
}
