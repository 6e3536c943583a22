/*
 * Runs a webpack watch build for a module as a child process and blocks the caller until the first
 * compile result, a start failure or the process exit. runWebPack builds the command, working
 * directory and environment from a WebpackModel, takes a Semaphore and starts the process on a
 * pooled thread. Whichever of those outcomes comes first releases it. Two reader threads drain the
 * output and error streams, strip colour codes and watch for result markers. The first success
 * sets the run state, and each later success triggers a hot reload.
 */
package com.huawei.deveco.debugger.ohos.webpack;

import com.huawei.deveco.debugger.ohos.build.HosInfoManager;
import com.huawei.deveco.debugger.ohos.executor.HotReloadExecutor;
import com.huawei.deveco.debugger.ohos.executor.HotReloadExecutorManager;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.PathUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.util.concurrency.Semaphore;
import com.intellij.xdebugger.XDebuggerManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Optional;

public class WebpackProcess implements Disposable {
    private static final Logger LOG = Logger.getInstance(WebpackProcess.class);
    /**
     * Together with ESC this strips colour codes such as ESC[32m: the pattern removes the bracket,
     * one or two digits and m, and the second replacement removes the escape character.
     */
    private static final String NODE_JS_ILLEGAL = "\\[[0-9]{1,2}m";
    private static final String ESC = String.valueOf((char) 27);

    private final WebpackModel model;
    private final Project project;
    private final OhosModuleModel module;
    /**
     * Set by a reader thread on the first success marker and read by runWebPack after release; it
     * is never reset to false.
     */
    private boolean isRunState;
    private Process webpackProcess;
    /**
     * While true, stderr lines are only logged, and a success counts as the initial build rather
     * than a recompile.
     */
    private boolean isFirst = true;
    /**
     * Every release path checks isUp first, so once the caller is released, later results do not
     * release again.
     */
    private final Semaphore semaphore;
    public WebpackProcess(
            Project project,
            OhosModuleModel module,
            WebpackModel model
    ) {
        this.semaphore = new Semaphore();
        this.project = project;
        this.module = module;
        this.model = model;
    }

    /**
     * build webpack.
     *
     * @return execute webpack success.
     */
    public boolean runWebPack() {
        String nodePath = PathUtil.getNodePath(project, WebpackModel.LOCAL_PROPERTIES_NAME,
                WebpackModel.NODEJS_NAME);
        if (nodePath == null) {
            return false;
        }
        ProcessBuilder processBuilder = new ProcessBuilder();

        Optional.ofNullable(model.getCommandParams(project, module))
                .ifPresent(processBuilder::command);
        Path rootPath;
        // Outside the Harmony runtime the directory comes from the SDK and may be null. The
        // relative webpack script path in the command resolves against it.
        if (!DebuggerUtil.isHarmonyRunTime(module)) {
            rootPath = model.getRootPath(project);
        } else {
            rootPath = Path.of(HosInfoManager.getInfo("webpackRootPath"));
        }

        Optional.ofNullable(rootPath).map(Path::toFile).ifPresent(processBuilder::directory);
        Optional.ofNullable(model.getEnvArgs(project, module)).ifPresent(args -> processBuilder.environment().putAll(
                args));
        LOG.info(processBuilder.command().toString());
        // Taken before the task is submitted, so waitFor blocks until the task or a reader thread
        // releases it. If that release comes first, waitFor returns at once.
        semaphore.down();
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            try {
                WebpackManager.killWebpack(project);
                LOG.info("Starting webpack ");
                webpackProcess = processBuilder.start();
                WebpackManager.addWebpackProcess(project, webpackProcess);
                executeProcess(webpackProcess);
            } catch (IOException | InterruptedException | RuntimeException e) {
                LOG.warn("An exception occurred when starting webpack.");
                if (!semaphore.isUp()) {
                    semaphore.up();
                }
            }
        });
        semaphore.waitFor();
        return this.isRunState;
    }

    /**
     * Each stream is read on its own thread while waitFor runs, so the child does not stall on a
     * full pipe. The joins let the last lines, including a final result marker, be handled before
     * the closing release.
     */
    private void executeProcess(Process watchProcess) throws InterruptedException {
        StreamProcessorAdapter errorGobbler = new StreamProcessorAdapter(watchProcess.getErrorStream(), System.err);
        StreamProcessorAdapter outputGobbler = new StreamProcessorAdapter(watchProcess.getInputStream(), System.out);
        outputGobbler.start();
        errorGobbler.start();
        // A non-zero exit releases the caller with isRunState still false; a zero exit without a
        // result does so once the output is read.
        int exitVal = watchProcess.waitFor();
        if (exitVal != 0) {
            LOG.warn("The webpack process exits unexpectedly.");
            if (!semaphore.isUp()) {
                semaphore.up();
            }
        }
        outputGobbler.join();
        errorGobbler.join();
        if (!semaphore.isUp()) {
            semaphore.up();
        }
    }

    @Override
    public void dispose() {
        this.killWebpack();
    }

    /**
     * Only a live process is destroyed, so calls after it has exited do nothing.
     */
    public synchronized void killWebpack() {
        if (webpackProcess != null && webpackProcess.isAlive()) {
            webpackProcess.destroyForcibly();
        }
    }

    public boolean isAlive() {
        return webpackProcess != null && webpackProcess.isAlive();
    }

    public static String getEnvPathKeyName() {
        if (SystemInfo.isWindows) {
            return "Path";
        }
        return "PATH";
    }

    /**
     * StreamProcessor adapted to node js monitoring.
     */
    class StreamProcessorAdapter extends Thread {
        private final InputStream is;
        private final PrintStream os;

        private StreamProcessorAdapter(InputStream is, PrintStream os) {
            // The name is chosen by identity of the target stream: System.err gives
            // ErrorWatchThread, and anything else gives WatchThread.
            if (os == System.err) {
                super.setName("ErrorWatchThread");
            } else {
                super.setName("WatchThread");
            }
            this.is = is;
            this.os = os;
        }

        @Override
        public void run() {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(is,
                    StandardCharsets.UTF_8))) {
                String line;
                // Every line of both streams is checked for result markers, but only stderr lines
                // are logged as warnings and handed on as compile errors.
                while ((line = reader.readLine()) != null) {
                    line = line.replaceAll(NODE_JS_ILLEGAL, "");
                    line = line.replaceAll(ESC, "");
                    if (os == System.err) {
                        LOG.warn(line);
                        dealCompileErrorInfo(project, line);
                    }
                    handleCompileRes(line, project);
                }
            } catch (IOException | InterruptedException x) {
                LOG.error("An I/O exception occurred while webpack is running.");
            }
        }

        private void handleCompileRes(String line, Project project) throws IOException, InterruptedException {
            if (line.contains("COMPILE RESULT:SUCCESS")) {
                // Only the first success marks the run as started. Each later success is a
                // recompile in watch mode and triggers a hot reload, once the file listener's
                // compare of the saved file has finished (as the hvigor watch's result waits).
                if (isFirst) {
                    isRunState = true;
                    isFirst = false;
                } else {
                    HotReloadFileChangeManager.getFileChangeListener(project).getSemaphore().waitFor();
                    DebuggerUtil.execHotreload(project, module);
                }
                if (!semaphore.isUp()) {
                    semaphore.up();
                }
            }
            // A failure leaves isFirst unchanged. If the first build fails, the caller gets false,
            // and a later success still counts as the first build rather than a hot reload. The
            // message is shown only while a debug session exists.
            if (line.contains("COMPILE RESULT:FAIL")) {
                if (XDebuggerManager.getInstance(project).getCurrentSession() != null) {
                    HotReloadExecutor hotReloadExecutor = HotReloadExecutorManager.getHotReloadExecutor(project);
                    hotReloadExecutor.printError("Compilation failed. The breakpoint position may be disordered.");
                }
                if (!semaphore.isUp()) {
                    semaphore.up();
                }
            }
        }
    }

    /**
     * Before the first successful build, stderr lines only go to the log. After it, DebuggerUtil
     * also shows them.
     */
    private void dealCompileErrorInfo(Project project, String line) {
        if (!isFirst) {
            DebuggerUtil.printErrorInfo(project, line);
        }
    }
}
