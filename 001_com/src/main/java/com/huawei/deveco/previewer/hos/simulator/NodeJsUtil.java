/*
 * Starts the Node.js preview server as an external process. startServer first checks the argument
 * values, then builds a command of the node binary, the server's index.js and each key/value pair.
 * It runs the command from the server folder on the shared pool, and the started Process is handed
 * to the caller's TaskDebugCallback through setProc.
 */
package com.huawei.deveco.previewer.hos.simulator;

import com.huawei.deveco.previewer.hos.util.GradlePreviewUtil;
import com.huawei.deveco.previewer.ohos.util.FileUtil;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * HecNodeJs工具类。
 *
 */
public class NodeJsUtil {
    /**
     * 线程池
     */
    public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(8, 12, 5, TimeUnit.SECONDS,
        new LinkedBlockingDeque<>());
    /**
     * Records each launch command and any failure to start the process.
     */
    private static final Logger LOG = Logger.getInstance(NodeJsUtil.class);

    /**
     * 启动server端
     *
     * @param project       项目对象
     * @param args          命令中的参数
     * @param callbackProcess 回调函数
     * @throws IOException IOException
     */
    public static void startServer(Project project, Map<String, String> args, TaskDebugCallback callbackProcess)
        throws IOException {
        // The server's files live in the plugin directory, and the same path serves as the process
        // working directory.
        String serverRoot = Path.of(
                PropertyUtil.getPluginPath(),
                "openharmony-preview-server").toString();

        // Only the map's values are checked. Keys are passed through as given.
        locationCheck(args.values());
        String nodePath = GradlePreviewUtil.getNodePath(project);
        List<String> commandList = new ArrayList<>();
        commandList.add(nodePath + File.separator + "node");
        commandList.add(FileUtil.joinWithPlatform(serverRoot, "index.js"));
        // Each entry adds two tokens, and a null value becomes "". Example: {"-p":"8080"} gives
        // [node, index.js, -p, 8080].
        for (Map.Entry<String, String> entry : args.entrySet()) {
            commandList.add(entry.getKey());
            commandList.add(StringUtil.notNullize(entry.getValue()));
        }
        ProcessBuilder processBuilder = new ProcessBuilder();
        processBuilder.command(commandList);
        LOG.info(String.format(Locale.ENGLISH, "StartPreviewerServer: %s", processBuilder.command().toString()));
        processBuilder.directory(new File(serverRoot));
        // With more than six tasks running, the method returns without starting the process or
        // calling the callback.
        if (EXECUTOR.getActiveCount() > 6) {
            return;
        }
        EXECUTOR.execute(() -> {
            try {
                executeProcess(processBuilder, callbackProcess);
            } catch (IOException e) {
                LOG.error(e);
            }
        });
    }

    /**
     * 命令后参数异常字符校验
     *
     * @param args 命令后参数
     * @throws IOException IOException
     */
    private static void locationCheck(Collection<String> args) throws IOException {
        // Matches a value that starts with "-" or contains the sequence "><". For example, "-x" or
        // "a><b" throws, while "a>b" passes.
        String regEx = "^-|><";
        Pattern pattern = Pattern.compile(regEx);
        for (String arg : args) {
            if (pattern.matcher(arg).find()) {
                throw new IOException("Arg [" + arg + "] contains illegal characters {&&,&,||,|,>,>>} or start with -.");
            }
        }
    }

    private static void executeProcess(ProcessBuilder processBuilder, TaskDebugCallback callbackProcess)
        throws IOException {
        // If start fails, the IOException is logged in the worker thread and setProc is never
        // called.
        Process proc = processBuilder.start();
        callbackProcess.setProc(proc);
    }
}
