/*
 * Prepares the pnpm runtime a sync needs by adding command-line PreTasks to the caller's list and
 * doing some file work right away. prepareProjectRuntime first adds a pnpm install task when the
 * service returns a command. It then reads the wrapper config and asks needExecPnpm whether the
 * workspace package.json and node_modules already match it. Only on a mismatch does it wipe the
 * workspace, copy a bundled lock file, write a fresh package.json through WrapperCacheHandler and
 * add the dependency install task, whose failure wipes the workspace again.
 */
package com.huawei.deveco.build.ohos.sync;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.build.ohos.OhosBuildBundle;
import com.huawei.deveco.build.ohos.model.HvigorWrapperConfigBean;
import com.huawei.deveco.build.ohos.service.PnpmToolService;
import com.huawei.deveco.build.ohos.sync.util.WrapperUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.hvigor.run.PreTask;
import com.huawei.hvigor.utils.HvigorProcessUtil;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtilRt;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The runtime handler.
 */
public class RuntimeHandler {
    private static final Logger LOGGER = Logger.getInstance(RuntimeHandler.class);

    /**
     * The list gains zero, one or two tasks, with the pnpm install always ahead of the dependency
     * install; the workspace clean and the package.json write happen during this call, not when a
     * task runs.
     */
    public static void prepareProjectRuntime(ProjectModel projectModel, List<PreTask> preTaskList) {
        // 安装pnpm工具
        PnpmToolService pnpmToolService = PnpmToolService.getInstance(projectModel);
        // A null command only means no pnpm install task is added; the dependency check below
        // still runs.
        GeneralCommandLine pnpmInstallationCmd = pnpmToolService.runPnpmInstall();
        if (pnpmInstallationCmd != null) {
            String filePath = "7.30.0";
            PreTask pnpmInstallTask = new PreTask(pnpmInstallationCmd, "Pnpm install", false,
                    String.format("Installing pnpm@%s...", filePath), "Pnpm install success.");
            preTaskList.add(pnpmInstallTask);
        }

        // 解析wrapperconfig.json
        HvigorWrapperConfigBean hvigorWrapperConfigBean = ProjectWrapperConfigHandler.resolveWrapperConfig(projectModel);

        // When the workspace already matches the config, no file is touched and no dependency
        // install is added.
        if (!needExecPnpm(projectModel, hvigorWrapperConfigBean)) {
            return;
        }
        String workSpaceHome = WrapperUtil.getHvigorBootWorkSpaceHome(projectModel.getProject());
        // needExecPnpm returns true for a null workspace home, so this check is what ends the flow
        // in that case.
        if (StringUtils.isEmpty(workSpaceHome)) {
            return;
        }
        // The workspace is emptied before the lock copy and the package.json write, so both land
        // in an emptied folder; a failed delete throws SyncException out of this method.
        cleanWorkSpace(projectModel.getProject(), workSpaceHome);

        // 复制pnpm-lock.yaml
        copyPnpmLockFile(workSpaceHome, hvigorWrapperConfigBean);

        // 生成package.json
        WrapperCacheHandler.generate(projectModel, hvigorWrapperConfigBean);

        // 生成wrapper依赖安装
        GeneralCommandLine dependenciesInstallCmd = pnpmToolService.installDependenciesWithPnpm();
        if (dependenciesInstallCmd == null) {
            return;
        }
        // Wiping the workspace on failure removes package.json, so on the next sync needExecPnpm
        // reports again that an install is needed.
        PreTask hvigorInstallTask = new PreTask(dependenciesInstallCmd, "Hvigor install") {
            @Override
            public void onFailed() {
                LOGGER.debug("The pnpm install command fails to be executed.");
                cleanWorkSpace(projectModel.getProject(), workSpaceHome);
            }
        };
        preTaskList.add(hvigorInstallTask);
    }

    /**
     * The lock file is copied only when every dependency key is one of the two default plugins;
     * any other key skips the copy. The file is looked up under the IDE home at
     * tools/hvigor/<version>/pnpm-lock.yaml, and a missing file or a copy error is only logged.
     */
    private static void copyPnpmLockFile(String workSpaceHome, HvigorWrapperConfigBean hvigorWrapperConfigBean) {
        List<String> defaultPlugin = new ArrayList<>();
        defaultPlugin.add("@ohos/hvigor");
        defaultPlugin.add("@ohos/hvigor-ohos-plugin");
        Map<String, String> map = hvigorWrapperConfigBean.getDependencies();
        List<String> dependesList = new ArrayList<>(map.keySet());
        if (dependesList.stream().filter(e ->  !defaultPlugin.contains(e)).count() > 0) {
            return;
        }
        Path lockFilePath = Paths.get(PathManager.getHomePath(),
                "tools",
                "hvigor",
                hvigorWrapperConfigBean.getHvigorVersion(),
                "pnpm-lock.yaml").normalize();
        File lockFile = lockFilePath.toFile();
        if (!lockFile.exists()) {
            LOGGER.info(String.format("The lockfile file is not found. Path: %s", lockFilePath));
            return;
        }
        try {
            FileUtils.copyFile(lockFile, Paths.get(workSpaceHome, "pnpm-lock.yaml").normalize().toFile());
        } catch (IOException e) {
            LOGGER.info("Failed to copy the lock file.");
        }
    }

    /**
     * Deletes each top-level entry of the workspace and keeps the folder itself; a missing,
     * unlistable (list() gives null) or empty folder is a no-op, and in that case the daemon is
     * not closed either.
     */
    private static void cleanWorkSpace(Project project, String workSpaceHome) {
        File workSpaceFile = new File(workSpaceHome);
        if (!workSpaceFile.exists() || Objects.isNull(workSpaceFile.list()) || (workSpaceFile.list().length == 0)) {
            return;
        }
        HvigorProcessUtil.closeProjectDaemon(project);
        long start = System.currentTimeMillis();
        for (String fileName : workSpaceFile.list()) {
            boolean isSuccessDel = FileUtilRt.delete(new File(workSpaceHome, fileName));
            // The first entry that cannot be deleted aborts with SyncException; entries removed
            // before it stay removed.
            if (!isSuccessDel) {
                String errInfo = String.format(OhosBuildBundle.message("hvigor.sync.notification.clean.workspace.failed"),
                        workSpaceHome);
                throw new SyncException(errInfo);
            }
        }
        long time = System.currentTimeMillis() - start;
        LOGGER.debug(String.format(OhosBuildBundle.message("hvigor.sync.clean.workspace.debug.log"), workSpaceFile, time));
    }

    /**
     * Returns true when the workspace home is null, package.json can't be read, it has no
     * dependencies object, the counts differ, or any version differs or its node_modules/<name>
     * folder is missing. Example: one plugin at "1.0" plus version "2.0" gives two entries; a
     * package.json with those same two values and both folders present yields false.
     */
    private static boolean needExecPnpm(ProjectModel projectModel, HvigorWrapperConfigBean hvigorWrapperConfigBean) {
        Map<String, String> hvigoConifgJsonMap = hvigorWrapperConfigBean.getDependencies();
        hvigoConifgJsonMap.put("@ohos/hvigor", hvigorWrapperConfigBean.getHvigorVersion());
        String workSpaceHome = WrapperUtil.getHvigorBootWorkSpaceHome(projectModel.getProject());
        if (workSpaceHome == null) {
            return true;
        }
        Path hvigorPkg = Paths.get(workSpaceHome, "package.json");
        JSONObject workspacePackageJson =
                com.huawei.deveco.build.ohos.util.FileUtils.getJSONObjByPath(hvigorPkg.toString());

        if (Objects.isNull(workspacePackageJson)) {
            return true;
        }
        JSONObject packageJsonDependenciesObj = (JSONObject) workspacePackageJson.get("dependencies");
        if (Objects.isNull(packageJsonDependenciesObj)) {
            return true;
        }
        if (hvigoConifgJsonMap.size() != packageJsonDependenciesObj.size()) {
            return true;
        }
        for (Map.Entry<String, String> entry : hvigoConifgJsonMap.entrySet()) {
            String packName = entry.getKey();
            // Values go through the same file:/.tgz conversion used when package.json was written,
            // so a local plugin path can compare equal to the stored one.
            String packVersion = WrapperCacheHandler.offlinePluginConversion(projectModel.getProjectPath(), entry.getValue());
            if (!StringUtils.equals(packageJsonDependenciesObj.getString(packName), packVersion)
                    || !Paths.get(workSpaceHome, "node_modules", packName).toFile().exists()) {
                return true;
            }
        }
        return false;
    }
}
