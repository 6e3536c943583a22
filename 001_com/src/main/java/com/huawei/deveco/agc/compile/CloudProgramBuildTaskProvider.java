/*
 * Prepares a debug workspace for the two cloud function run configuration types before their
 * launch. It clears the workspace, copies function sources into it, generates runtime files, runs
 * npm install and compiles TypeScript. executeTask checks the project and the login, then hands
 * single-function configurations to executeFunctionBeforeRunTask and cloud-functions
 * configurations to executeCloudFunctionsBeforeRunTask. Each step runs as a queued IDE background
 * task or a pooled async task and reports through a CompletableFuture. Steps are chained with
 * thenCompose so each starts only after its predecessor succeeds, and the caller blocks with join
 * until the chain ends, returning false on any failure.
 */
package com.huawei.deveco.agc.compile;

import com.huawei.deveco.agc.projectmodel.CloudProgramProjectService;
import com.huawei.deveco.projectmgmt.agc.exec.CmdExecParam;
import com.huawei.deveco.projectmgmt.agc.exec.CmdExecution;
import com.huawei.deveco.projectmgmt.agc.exec.CmdResult;
import com.huawei.deveco.projectmgmt.agc.exec.ICmdExecution;
import com.huawei.deveco.projectmgmt.agc.exec.NpmCmdExecution;
import com.huawei.deveco.projectmgmt.agc.exec.TscCmdExecution;
import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeConfigBundle;
import com.huawei.deveco.projectmgmt.agc.run.CloudFunctionsConfigurationOptions;
import com.huawei.deveco.projectmgmt.agc.run.CloudFunctionsRunConfiguration;
import com.huawei.deveco.projectmgmt.agc.run.FunctionConfigInfo;
import com.huawei.deveco.projectmgmt.agc.run.FunctionRunConfiguration;
import com.huawei.deveco.projectmgmt.agc.run.GenerateDebugRuntimeService;
import com.huawei.deveco.projectmgmt.agc.util.CloudDevelopIconUtil;
import com.huawei.deveco.projectmgmt.agc.util.Constant;
import com.huawei.deveco.projectmgmt.agc.util.EventLog;
import com.huawei.deveco.projectmgmt.agc.util.FileUtil;
import com.huawei.deveco.projectmgmt.agc.util.NotifyUtil;
import com.intellij.execution.BeforeRunTaskProvider;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.ide.SaveAndSyncHandler;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.util.ui.UIUtil;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 云函数（Cloud Functions）本地调试运行前任务
 */
public class CloudProgramBuildTaskProvider extends BeforeRunTaskProvider<CloudProgramBuildTask> {
    private static final Logger LOG = Logger.getInstance(CloudProgramBuildTaskProvider.class);

    /**
     * 云函数本地调试运行前任务类型KEY
     */
    @NotNull
    public static final Key<CloudProgramBuildTask> CLOUD_PROGRAM_BUILD_TASK_KEY = Key.create("CloudProgram.BeforeRunTask");

    /**
     * Serves both as the task name and as its description in the before-launch list.
     */
    public static final String CLOUD_PROGRAM_BUILD = "CloudProgram Build";

    @Override
    public Key<CloudProgramBuildTask> getId() {
        // This is the same key CloudProgramBuildTask passes to its super constructor, which is how
        // tasks and this provider are matched to each other.
        return CLOUD_PROGRAM_BUILD_TASK_KEY;
    }

    @Override
    public @Nls(capitalization = Nls.Capitalization.Title) String getName() {
        return CLOUD_PROGRAM_BUILD;
    }

    @Override
    public @Nullable Icon getIcon() {
        // The dark theme gets the MENU_CLOUD_FUNCTIONS icon; every other theme gets the light
        // variant.
        return UIUtil.isUnderDarcula() ? CloudDevelopIconUtil.MENU_CLOUD_FUNCTIONS :
                CloudDevelopIconUtil.MENU_CLOUD_FUNCTIONS_LIGHT;
    }

    @Override
    public @Nullable Icon getTaskIcon(CloudProgramBuildTask task) {
        return UIUtil.isUnderDarcula() ? CloudDevelopIconUtil.MENU_CLOUD_FUNCTIONS :
                CloudDevelopIconUtil.MENU_CLOUD_FUNCTIONS_LIGHT;
    }

    @Override
    public @Nls(capitalization = Nls.Capitalization.Sentence) String getDescription(CloudProgramBuildTask task) {
        return CLOUD_PROGRAM_BUILD;
    }

    @Override
    public @Nullable CloudProgramBuildTask createTask(@NotNull RunConfiguration runConfiguration) {
        // Only the two cloud function configuration types get a task, and it is created already
        // enabled so the build runs by default; any other configuration gets null and is offered
        // no task.
        if (runConfiguration instanceof FunctionRunConfiguration
                || runConfiguration instanceof CloudFunctionsRunConfiguration) {
            final CloudProgramBuildTask cloudProgramBuildTask = new CloudProgramBuildTask();
            cloudProgramBuildTask.setEnabled(true);
            return cloudProgramBuildTask;
        }
        return null;
    }

    @Override
    public boolean executeTask(@NotNull DataContext context, @NotNull RunConfiguration configuration,
        @NotNull ExecutionEnvironment environment, @NotNull CloudProgramBuildTask task) {
        // Returning false from this method stops the launch, so each early exit below cancels the
        // run.
        Project project = CommonDataKeys.PROJECT.getData(context);

        // The project comes from the data context and may be absent or already disposed.
        if (project == null || project.isDisposed()) {
            return false;
        }

        CloudProgramProjectService cloudProgramService = getCloudProgramService(project);
        // Without a login the preparation is skipped; the warning notes that the credential
        // variable needs a token.
        if (!cloudProgramService.isLogin()) {
            LOG.warn("set environment variable PROJECT_CREDENTIAL need token!");
            return false;
        }
        if (configuration instanceof FunctionRunConfiguration) {
            FunctionRunConfiguration functionRunConfiguration = (FunctionRunConfiguration) configuration;
            FunctionConfigInfo functionConfigInfo = functionRunConfiguration.getOptions().getFunctionConfigInfo();
            functionConfigInfo.init(project);
            final String sourcePath = functionConfigInfo.getSourcePath();
            final String destPath = functionConfigInfo.getDestPath();
            return executeFunctionBeforeRunTask(project, sourcePath, destPath);
        } else if (configuration instanceof CloudFunctionsRunConfiguration) {
            CloudFunctionsRunConfiguration cloudProgramRunConfiguration =
                    (CloudFunctionsRunConfiguration) configuration;
            // A process handler kept by the service from an earlier run is destroyed and waited
            // for before the workspace is cleared, so that process has ended before its files are
            // deleted and rewritten.
            cloudProgramService.getProcessHandler().ifPresent(osProcessHandler -> {
                osProcessHandler.destroyProcess();
                osProcessHandler.waitFor();
            });
            CloudFunctionsConfigurationOptions configurationOptions = cloudProgramRunConfiguration.getOptions();
            configurationOptions.init(project);
            return executeCloudFunctionsBeforeRunTask(project, configurationOptions);
        } else {
            // Logged as an error, after which the method falls through to return false.
            EventLog.error("Can't find suitable RunConfiguration!");
        }
        return false;
    }

    /**
     * Order: the clean is joined first; then the copy; env-file and runtime generation both start
     * after the copy and run side by side; npm install follows runtime generation, and compilation
     * follows npm install. A failed step surfaces as a CompletionException from a join and is
     * reported through the catch block.
     */
    private boolean executeCloudFunctionsBeforeRunTask(Project project,
                                                       CloudFunctionsConfigurationOptions options) {
        // 清空调试工作空间后，Copy云函数(Cloud Functions)到Debug工作空间
        try {
            CompletableFuture<Void> cleanTask = cleanDebugWorkspace(project);
            cleanTask.join();

            CloudProgramProjectService service = getCloudProgramService(project);
            String debugWorkspace = getWorkspace(service);
            CompletableFuture<Void> copyFuture = copyFunction(project,
                    service.getCloudFunctionsPath(), Path.of(debugWorkspace, Constant.CLOUD_FUNCTIONS_DIR).toString());

            // 生成云函数(Cloud Functions)运行时环境配置文件
            CompletableFuture<Void> generateEnv = copyFuture.thenCompose(unused -> generateRuntimeEnvFile(project, options));

            // 生成云函数(Cloud Functions)运行时
            CompletableFuture<Void> generateRuntime = copyFuture.thenCompose(unused -> generateFunctionsRuntime(project, options));

            // 对调试工作空间及各函数目录执行npm install
            CompletableFuture<Void> npmInstallDest = generateRuntime.thenCompose(unused -> npmInstall(project, debugWorkspace));

            // 将云函数源码文件编译为js
            CompletableFuture<Void> compileTsToJs = npmInstallDest.thenCompose(unused -> compileTsToJs(project));
            // The returned progress task only waits on the compile future, so the IDE shows
            // activity while the chain runs; its errors are only logged.
            generateRuntime(project, compileTsToJs);

            // Env-file generation is not on the compile path, so it has to be joined here as well.
            // If either branch failed, join throws and the task reports failure.
            CompletableFuture.allOf(generateEnv, compileTsToJs).join();
            return true;
        } catch (Exception e) {
            LOG.warn("executeTask failed!", e);
            // For a failed tsc run the message is the wrapped exception's text, e.g.
            // "java.lang.IllegalStateException: " followed by the console output.
            NotifyUtil.error("Before launch task execute failed! details: " + e.getMessage(), project);
        }
        return false;
    }

    @NotNull
    private String getWorkspace(CloudProgramProjectService service) {
        // With no debug workspace set, orElseThrow raises NoSuchElementException; every caller
        // catches it or runs it inside a future, so it fails the step instead of escaping.
        return Optional.ofNullable(service.getDebugWorkspace()).orElseThrow();
    }

    private CloudProgramProjectService getCloudProgramService(Project project) {
        return project.getService(CloudProgramProjectService.class);
    }

    /**
     * The service receives the future and completes it; runAsync only starts the call on the
     * common pool. The chain therefore waits for the service's own completion, not for runAsync.
     */
    private CompletableFuture<Void> generateFunctionsRuntime(Project project,
            CloudFunctionsConfigurationOptions options) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        GenerateDebugRuntimeService service = project.getService(GenerateDebugRuntimeService.class);
        CompletableFuture.runAsync(() -> service.generateFunctionsRuntime(project, future, options));
        return future;
    }

    /**
     * Same handoff as generateFunctionsRuntime, for the runtime environment file.
     */
    private CompletableFuture<Void> generateRuntimeEnvFile(Project project,
            CloudFunctionsConfigurationOptions options) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        GenerateDebugRuntimeService service = project.getService(GenerateDebugRuntimeService.class);
        CompletableFuture.runAsync(() -> service.generateRuntimeEnvFile(project, future, options));
        return future;
    }

    /**
     * Starts one parallel npm install at the workspace root if it has a package.json, plus one for
     * each direct child of the cloud functions directory that has its own. For example, a root
     * package.json with function a (has one) and b (has none) gives two installs. With no
     * package.json at all, allOf of an empty array completes at once.
     */
    private CompletableFuture<Void> npmInstall(Project project, String debugWorkspace) {
        List<CompletableFuture<Void>> futures = new ArrayList<>();
        VirtualFile debugWorkspaceVf = getDebugWorkspace(debugWorkspace);

        if (debugWorkspaceVf != null) {
            VirtualFile packageJSONFile = debugWorkspaceVf.findChild("package.json");
            if (packageJSONFile != null) {
                futures.add(CompletableFuture.runAsync(() -> npmInstall(project, debugWorkspaceVf.getPath(), false)));
            }
            VirtualFile cloudFunctions = debugWorkspaceVf.findChild(Constant.CLOUD_FUNCTIONS_DIR);
            if (cloudFunctions != null) {
                for (VirtualFile function : cloudFunctions.getChildren()) {
                    packageJSONFile = function.findChild("package.json");
                    if (packageJSONFile != null) {
                        futures.add(CompletableFuture.runAsync(() -> npmInstall(project, function.getPath(), false)));
                    }
                }
            }
            return CompletableFuture.allOf(futures.toArray(CompletableFuture<?>[]::new));
        }
        // A missing workspace yields an already-failed future, which makes the composing step
        // fail.
        return CompletableFuture.failedFuture(new IllegalStateException("Cannot find debug workspace!"));
    }

    @Nullable
    private VirtualFile getDebugWorkspace(String debugWorkspace) {
        Path path = Path.of(debugWorkspace);
        // The plain lookup misses paths created on disk since the last refresh, such as the copied
        // functions; the refreshing lookup catches those.
        VirtualFile debugWorkspaceVf = VfsUtil.findFile(path, false);
        if (debugWorkspaceVf == null) {
            debugWorkspaceVf = VirtualFileManager.getInstance().refreshAndFindFileByNioPath(path);
        }
        if (debugWorkspaceVf != null) {
            // A synchronous, recursive refresh makes the newly copied and generated children
            // visible to findChild before npmInstall inspects them.
            debugWorkspaceVf.refresh(false, true);
        }
        return debugWorkspaceVf;
    }

    /**
     * Order: the clean is joined; the copy and runtime generation then start independently. npm
     * install runs in destPath after the copy and in the workspace after generation, and
     * compilation waits for both installs. Failures are only logged here, with no notification.
     */
    private boolean executeFunctionBeforeRunTask(Project project, String sourcePath, String destPath) {
        try {
            // 清空调试工作空间
            CompletableFuture<Void> clean = cleanDebugWorkspace(project);
            clean.join();

            // Copy云函数到Debug工作空间
            CompletableFuture<Void> copy = copyFunction(project, sourcePath, destPath);

            // 对目标函数工作目录执行npm install
            CompletableFuture<Void> npmInstallDest = copy.thenCompose(unused -> CompletableFuture.runAsync(() -> npmInstall(project, destPath, true)));

            // 生成调试工作空间运行时
            CompletableFuture<Void> generateRuntime = generateRuntime(project);

            // 对调试工作空间执行npm install
            String debugWorkspace = getWorkspace(getCloudProgramService(project));
            CompletableFuture<Void> npmInstall = generateRuntime.thenCompose(unused -> CompletableFuture.runAsync(() -> npmInstall(project, debugWorkspace, false)));

            // 将目标函数源码和函数运行框架源码分别编译为js
            CompletableFuture<Void> compile = CompletableFuture.allOf(npmInstallDest, npmInstall).thenCompose(unused -> compileTsToJs(project));
            CompletableFuture<Void> future = CompletableFuture.allOf(compile, npmInstall);
            // Shows background progress while the combined future is pending; the actual wait is
            // the join below.
            generateRuntime(project, future);
            future.join();
            return true;
        } catch (Exception e) {
            LOG.warn("executeTask failed!", e);
        }
        return false;
    }

    /**
     * A cancellable background task whose run blocks on future.get only to show progress; failures
     * are logged and do not affect the caller's result.
     */
    private void generateRuntime(Project project, CompletableFuture<Void> future) {
        new Task.Backgroundable(project, "Generate cloud function runtime", true) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                try {
                    future.get();
                } catch (InterruptedException | ExecutionException e) {
                    LOG.warn(e);
                }
            }
        }.queue();
    }

    /**
     * The future completes only after FileUtil.cleanDebugDirectory returns; any exception,
     * including a missing workspace, goes into the future so the caller's join rethrows it.
     */
    private CompletableFuture<Void> cleanDebugWorkspace(Project project) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        new Task.Backgroundable(project, "Clean cloud function debug workspace", true) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                // Switches the indicator to determinate mode before handing it to the clean
                // helper.
                indicator.setIndeterminate(false);
                try {
                    CloudProgramProjectService service = getCloudProgramService(project);
                    FileUtil.cleanDebugDirectory(indicator,
                            getWorkspace(service), false);
                    future.complete(null);
                } catch (Exception e) {
                    future.completeExceptionally(e);
                }
            }
        }.queue();
        return future;
    }

    /**
     * Runs "npm install" in canonicalPath through the npm wrapper and blocks until it ends. Any
     * non-zero exit code throws, which fails the enclosing runAsync future and thus the chain.
     */
    private void npmInstall(Project project, @Nullable String canonicalPath, boolean withRunWindow) {
        ICmdExecution cmdExecution = new NpmCmdExecution(new CmdExecution(project));
        // 命令执行参数
        CmdExecParam cmdExecParam = new CmdExecParam();
        cmdExecParam.setTargetPath(canonicalPath);
        cmdExecParam.setCommand("npm");
        cmdExecParam.getCmdParams().add("install");

        // 执行npm install命令
        CmdResult result = cmdExecution.exec(cmdExecParam, withRunWindow);
        if (result.getExitCode() != 0) {
            throw new IllegalStateException("npm install failed");
        }
    }


    /**
     * Same handoff pattern as generateFunctionsRuntime, but calls generateSingleFunctionRuntime
     * and passes no options.
     */
    private CompletableFuture<Void> generateRuntime(Project project) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        GenerateDebugRuntimeService service = project.getService(GenerateDebugRuntimeService.class);
        CompletableFuture.runAsync(() -> service.generateSingleFunctionRuntime(future));
        return future;
    }

    /**
     * The future completes after the whole directory is copied from sourcePath to destPath;
     * callers chain later steps on it.
     */
    @NotNull
    private CompletableFuture<Void> copyFunction(Project project, String sourcePath, String destPath) {
        final CompletableFuture<Void> future = new CompletableFuture<>();
        new Task.Backgroundable(project,
                "Copy cloud function to debug workspace",
                true) {

            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                indicator.setIndeterminate(false);
                try {
                    File fromDir = new File(sourcePath);
                    // The count from listFiles, called with a filter on the node_modules name,
                    // becomes the CopyDirHandler's progress total.
                    List<File> from = FileUtil.listFiles(fromDir,
                            file -> file.getName().equals("node_modules"));
                    final int size = from.size();
                    final FileUtil.CopyDirHandler copyDirHandler = new FileUtil.CopyDirHandler(indicator, size);
                    copyDirHandler.copyDir(fromDir, new File(destPath));
                    future.complete(null);
                } catch (Exception e) {
                    // The notification is shown first, then the future is failed so dependent
                    // steps never start. Rethrowing also ends the background task itself with the
                    // error.
                    NotifyUtil.error("Copy cloud function to debug workspace failed!");
                    future.completeExceptionally(e);
                    throw new IllegalStateException(e);
                }
            }
        }.queue();
        return future;
    }

    /**
     * The workspace is resolved on the calling thread before the task is queued, so a missing
     * workspace fails the composing step at once instead of inside the task.
     */
    private CompletableFuture<Void> compileTsToJs(Project project) {
        CloudProgramProjectService service = getCloudProgramService(project);
        String debugWorkspace = getWorkspace(service);
        CompletableFuture<Void> future = new CompletableFuture<>();
        new Task.Backgroundable(project, "Compile TypeScript to JavaScript", true) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                try {
                    // Saving documents and refreshing files must run on the UI thread.
                    // invokeAndWait makes the background thread wait, so compilation reads the
                    // latest saved sources from disk.
                    ApplicationManager.getApplication().invokeAndWait(() -> {
                        FileDocumentManager.getInstance().saveAllDocuments();
                        SaveAndSyncHandler.getInstance().refreshOpenFiles();
                        VirtualFileManager.getInstance().refreshWithoutFileWatcher(true);
                    });
                    // 命令执行对象
                    ICmdExecution tscExec = new TscCmdExecution(new CmdExecution(project));
                    // 命令执行参数
                    CmdExecParam tscExecParam = new CmdExecParam();
                    tscExecParam.setTargetPath(debugWorkspace);
                    // The command name comes from the configuration bundle key, not from a
                    // literal.
                    tscExecParam.setCommand(UnifiedDevelopeConfigBundle.getBundleConfig("cloud.project.transfer.ts.file.command"));
                    // The list is cleared so the command gets exactly "-p tsconfig.json", pointing
                    // it at the project file in the debug workspace.
                    tscExecParam.getCmdParams().clear();
                    tscExecParam.getCmdParams().add("-p");
                    tscExecParam.getCmdParams().add("tsconfig.json");

                    // 执行TypeScript编译命令
                    CmdResult tscResult = tscExec.exec(tscExecParam, true);
                    if (tscResult.getExitCode() != 0) {
                        // A non-zero exit fails the future with the console text as the message,
                        // which reaches the caller's notification; exit code 0 completes it
                        // normally.
                        future.completeExceptionally(new IllegalStateException(tscResult.getConsoleText()));
                    } else {
                        future.complete(null);
                    }
                } catch (Exception e) {
                    future.completeExceptionally(e);
                    throw new IllegalStateException(e);
                }
            }
        }.queue();
        return future;
    }
}
