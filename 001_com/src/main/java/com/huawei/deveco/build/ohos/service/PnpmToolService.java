package com.huawei.deveco.build.ohos.service;

import com.huawei.deveco.build.ohos.sync.util.WrapperUtil;
import com.huawei.deveco.build.ohos.util.CommonUtils;
import com.huawei.deveco.build.ohos.util.FileUtils;
import com.huawei.deveco.build.ohos.util.NpmInstallUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.util.PathUtil;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Finds pnpm under <hvigor working path>/wrapper/tools and installs it there if missing. Runs pnpm
 * install in the hvigor boot workspace using the store at <hvigor working path>/caches.
 */
public class PnpmToolService {
    /**
     * LOGGER
     */
    @NotNull
    private final Logger LOGGER = Logger.getInstance(PnpmToolService.class);

    /**
     * Npm configuration file filename
     */
    private static final String NPM_CONFIG_FILE = ".npmrc";

    /**
     * projectModel project model
     */
    private final ProjectModel projectModel;

    /**
     * pnpmStorePath configuration
     */
    private final String pnpmStorePath;

    /**
     * pnpmToolDirPath configuration
     */
    private final String pnpmToolDirPath;

    /**
     * path of the pnpm executable
     */
    private final String pnpmPath;

    /**
     * pnpm version
     */
    public static final String PNPM_VERSION = "7.30.0";

    /**
     * pnpm lock file
     */
    public static final String PNPM_LOCK_FILE = "pnpm-lock.yaml";

    /**
     * initializes projectModel, pnpmStorePath, pnpmToolDirPath, pnpmPath
     *
     * @param projectModel project model
     */
    private PnpmToolService(ProjectModel projectModel) {
        this.projectModel = projectModel;
        String hvigorWorkingPath = CommonUtils.getHvigorWorkingPath();
        this.pnpmStorePath = Paths.get(hvigorWorkingPath, "caches").toString();
        this.pnpmToolDirPath = Paths.get(hvigorWorkingPath, "wrapper", "tools").toString();
        // On Windows the launcher in node_modules/.bin is the pnpm.cmd file.
        String pnpm = SystemInfo.isWindows ? "pnpm.cmd" : "pnpm";
        this.pnpmPath = PathUtil.toSystemDependentName(Paths.get(pnpmToolDirPath,
                "node_modules", ".bin", pnpm).toString());
    }

    /**
     * get PnpmToolService
     *
     * @param projectModel projectModel Project Model.
     * @return pnpmToolService object
     */
    public static PnpmToolService getInstance(ProjectModel projectModel) {
        // Each call builds a new instance, so all paths are recomputed from the current hvigor
        // working path.
        return new PnpmToolService(projectModel);
    }

    /**
     * Execute install pnpm package when pnpm is not available.
     *
     * @return pnpm general commanmd line, or null if pnpm is already available.
     */
    public GeneralCommandLine runPnpmInstall() {
        // This second instance has the same model and paths as this one.
        PnpmToolService pnpmTool = new PnpmToolService(projectModel);
        if (!pnpmTool.isPnpmAvailable()) {
            LOGGER.info("pnpm is not available.");
            // The install command is only returned, not run. Null means pnpm already exists.
            return pnpmTool.executeInstallPnpmTool(projectModel);
        }
        return null;
    }

    /**
     * Find Pnpm tool executable.
     *
     * @return boolean for pnpm is available.
     */
    public boolean isPnpmAvailable() {
        // Only checks that the executable file exists, not its version or whether it runs.
        return new File(PathUtil.toSystemDependentName(pnpmPath)).exists();
    }

    /**
     * Install dependencies with pnpm in the hvigor boot workspace.
     *
     * @return pnpm install commandLine wrapper object.
     */
    public GeneralCommandLine installDependenciesWithPnpm() {
        String workDirectory = WrapperUtil.getHvigorBootWorkSpaceHome(projectModel.getProject());
        // Returns null when there is no workspace path. It also returns null when there is no
        // package.json, after creating the directory.
        if (StringUtils.isEmpty(workDirectory)) {
            return null;
        }
        if (!new File(Paths.get(workDirectory, "package.json").toString()).exists()) {
            FileUtils.ensureDir(workDirectory);
            return null;
        }
        // Writes .npmrc before the command, so the install uses the shared store.
        configPnpmStoreDir(workDirectory);
        List<String> commandList = new ArrayList<>();
        commandList.add("install");
        commandList.add("--reporter=append-only");
        commandList.add("--color");
        Map<String, String> env = CommonUtils.getDefaultEnvironmentConifg(projectModel.getProject());
        return preparePnpmCommandLine(commandList, workDirectory, env);
    }

    /**
     * Get pnpmToolDirPath.
     *
     * @return pnpmToolDirPath.
     */
    public String getPnpmInstallPath() {
        return pnpmToolDirPath;
    }

    private GeneralCommandLine executeInstallPnpmTool(ProjectModel projectModel) {
        String packageJsonPath = Paths.get(pnpmToolDirPath, "package.json").toString();
        // An existing package.json is kept as is, even if it pins another pnpm version.
        if (!new File(packageJsonPath).exists()) {
            // This produces {"dependencies": {"pnpm": "7.30.0"}}.
            String packageJsonContent = String.format("{\"dependencies\": {\"pnpm\": \"%s\"}}", PNPM_VERSION);
            FileUtils.writeFile(Paths.get(packageJsonPath), packageJsonContent);
        }
        return NpmInstallUtil.installPnpm(projectModel.getProject(), pnpmToolDirPath);
    }

    /**
     * Writes the pnpm store directory into the .npmrc of the given directory.
     *
     * @param workDirectory directory that receives the .npmrc
     */
    public void configPnpmStoreDir(String workDirectory) {
        // For example, "store-dir=<hvigor working path>/caches" is the only line written.
        String storeDirConfig = String.format("store-dir=%s", pnpmStorePath);
        Path npmrcFilePath = Paths.get(workDirectory, NPM_CONFIG_FILE);
        FileUtils.writeFile(npmrcFilePath, storeDirConfig);
    }

    private GeneralCommandLine preparePnpmCommandLine(List<String> commandList,
                                                      String workDirectory,
                                                      Map<String, String> env) {

        // Only builds the command, and the caller starts it. The environment comes from the
        // project's default configuration.
        return new GeneralCommandLine()
                .withExePath(pnpmPath)
                .withParameters(commandList)
                .withWorkDirectory(workDirectory)
                .withEnvironment(env);
    }
}
