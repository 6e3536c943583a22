/*
 * Installs and locates the "@ohos/coverage" npm package for a project. installCoveragePlugin
 * returns false for compile SDK versions below 9, returns true when the package.json under the
 * pnpm install path's node_modules already reports the requested version, and otherwise runs an
 * npm install of that exact version into the hvigor working path's wrapper/tools directory. The
 * pnpm install path is read at construction for getCoveragePluginNodeModulesPath and fetched again
 * on each availability check.
 */
package com.huawei.deveco.build.ohos.api;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.build.ohos.service.PnpmToolService;
import com.huawei.deveco.build.ohos.util.CommonUtils;
import com.huawei.deveco.build.ohos.util.FileUtils;
import com.huawei.deveco.build.ohos.util.NpmInstallUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * TestCoveragePluginImpl
 *
 */
public class TestCoveragePluginImpl implements TestCoveragePlugin {
    private static final String PLUGIN_NAME = "coverage";
    private ProjectModel projectModel;
    private String installPath;

    /**
     * installPath is captured once here and used only by getCoveragePluginNodeModulesPath.
     */
    public TestCoveragePluginImpl(@NotNull ProjectModel projectModel) {
        this.projectModel = projectModel;
        this.installPath = PnpmToolService.getInstance(projectModel).getPnpmInstallPath();
    }

    /**
     * Get TestCoveragePlugin instance
     *
     * @param projectModel ProjectModel
     * @return TestCoveragePlugin
     */
    public static TestCoveragePluginImpl getInstance(@NotNull ProjectModel projectModel) {
        // Creates a new instance on every call; nothing is cached.
        return new TestCoveragePluginImpl(projectModel);
    }

    /**
     * installCoveragePlugin
     *
     * @param coveragePluginVersion coveragePluginVersion
     * @return result, true success, false failed
     */
    @Override
    public boolean installCoveragePlugin(@NotNull String coveragePluginVersion) {
        // Compile SDK versions below 9 return false without checking or installing anything.
        if (projectModel.getCompileSdkVersion() < 9) {
            return false;
        }
        // 判断是否已安装
        if (isCoveragePluginAvailable(coveragePluginVersion)) {
            return true;
        }
        return executeInstallCoveragePlugin(projectModel, coveragePluginVersion);
    }

    @NotNull
    @Override
    public String getCoveragePluginNodeModulesPath() {
        return Paths.get(installPath, "node_modules").toString();
    }

    /**
     * Available only when package.json exists, parses, and its version equals the requested one
     * exactly; "1.0.1" installed with "1.0.2" requested leads to a reinstall.
     */
    private boolean isCoveragePluginAvailable(String needInstallVersion) {
        String installPath = PnpmToolService.getInstance(projectModel).getPnpmInstallPath();
        String packageJsonPath = Paths.get(installPath, "node_modules",
                "@ohos", PLUGIN_NAME, "package.json").toString();
        JSONObject json = FileUtils.getJSONObjByPath(packageJsonPath.toString());
        if (!Objects.isNull(json) && StringUtils.equals(json.getString("version"),
                needInstallVersion)) {
            return true;
        }
        return false;
    }

    private boolean executeInstallCoveragePlugin(ProjectModel projectModel,
                                                 String coveragePluginVersion) {
        // 安装依赖
        String installPath = Paths.get(CommonUtils.getHvigorWorkingPath(), "wrapper",
                "tools").toString();
        // The install target is <hvigor working path>/wrapper/tools, with its manifest directly
        // inside.
        String packageJsonPath = Paths.get(installPath, "package.json").toString();
        // Seeds a minimal manifest with empty dependencies when none exists, so the directory has
        // a package.json before the install runs.
        if (!(new File(packageJsonPath)).exists()) {
            FileUtils.writeFile(Paths.get(packageJsonPath), "{\"dependencies\": {}}");
        }
        List<String> commandList = new ArrayList<>();
        commandList.add("install");
        commandList.add("@ohos/" + PLUGIN_NAME + "@" + coveragePluginVersion);
        NpmInstallUtil npmUtil = new NpmInstallUtil(projectModel.getProject());
        // The result of NpmInstallUtil.install is returned as the method's success flag.
        return npmUtil.install(installPath, commandList,
                "@ohos/" + PLUGIN_NAME, true);
    }
}
