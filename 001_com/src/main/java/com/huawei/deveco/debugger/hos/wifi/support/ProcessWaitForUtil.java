/*
 * Runs a pattern-checked hdc tconn command in a shell from the SDK tool-chain directory and
 * returns its combined output lines. It returns null when the command is rejected, the directory
 * is missing, I/O fails, the wait is interrupted or the command times out. runShellCommand checks
 * the command and wraps it for the platform shell, process turns checked exceptions into null, and
 * executeCommand starts the process and a Worker thread that collects its output. The caller waits
 * at most the given timeout for the Worker, and once started the process is always destroyed
 * afterwards.
 */
package com.huawei.deveco.debugger.hos.wifi.support;

import com.huawei.deveco.debugger.hos.utils.PathUtils;
import com.huawei.deveco.debugger.hos.utils.ProcessHelpUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/**
 * Shell下命令执行结果获取
 */
public class ProcessWaitForUtil {
    /**
     * Accepts only hdc tconn with an IPv4-style ip:port, optionally followed by -remove, anchored
     * at both ends so nothing else may come before or after.
     */
    private static final Pattern PROCESS_COMMAND_PATTERN = Pattern.compile(
        "^hdc tconn (\\d{1,3}\\.){3}(\\d{1,3}):(\\d{1,5})($| -remove$)");
    private static final Logger LOG = Logger.getInstance(ProcessWaitForUtil.class);

    private static String hdcPath = PathUtils.getSdkToolChainsPath().orElse(null);

    @Nullable
    public static List<String> executeCommand(String[] command, long timeout)
            throws IOException, InterruptedException, TimeoutException {
        // The path is re-read on every call so a changed tool-chain path takes effect; with no
        // path there is no directory to run hdc from.
        hdcPath = PathUtils.getSdkToolChainsPath().orElse(null);
        if (hdcPath == null) {
            return null;
        }

        // 组装命令行 dir command
        ProcessBuilder pb = new ProcessBuilder();
        // Error output is merged into the same stream, so the Worker collects both.
        pb.redirectErrorStream(true);

        // 指定子进程的工作目录
        File dir = new File(hdcPath);
        pb.directory(dir);

        // 待执行的命令
        pb.command(command);

        // 启动子进程
        Process process = pb.start();
        // 记录命令输出内容
        ArrayList<String> result = new ArrayList<>();
        // 开启线程监视子进程
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Worker worker = new Worker(process, result, "display router devices thread -- " + dateFormat.format(new Date()));
        worker.start();  // 启动thread
        try {
            // 等待指定时间后，检查 worker 线程内的子进程是否执行结束了
            worker.join(timeout);
            if (worker.exit != null) {
                return result;
            } else {
                LOG.warn(new TimeoutException().getMessage());
                return null;
            }
        } catch (InterruptedException ex) {
            worker.interrupt();  // 被打断
            LOG.error(ex.getMessage());
            return null;
        } finally {
            // Runs on success, timeout and interruption alike, ending any process still running
            // after the wait.
            process.destroy(); // 最后需要销毁子进程（回收资源）
        }

    }

    public static final List<String> process(String[] cmd, long timeout) throws TimeoutException {
        List<String> resultList = null;
        try {
            resultList = executeCommand(cmd, timeout);
        } catch (IOException | InterruptedException e) {
            LOG.warn(e);
        }
        return resultList;
    }

    /**
     * 调用shell执行命令
     *
     * @param cmdCommand shell命令
     * @param timeout 超时时间 单位毫秒
     * @return 执行shell命令的输出信息
     */
    @Nullable
    public static final List<String> runShellCommand(String cmdCommand, long timeout) {

        Matcher matcher = PROCESS_COMMAND_PATTERN.matcher(cmdCommand);
        if (!matcher.find()) {
            return null;
        }
        // 待执行命令
        List<String> result = null;
        String[] shellCommand;
        if (SystemInfo.isWindows) {
            shellCommand = new String[] {"cmd.exe", "/c", cmdCommand};
        } else {
            // The command is run as ./hdc because executeCommand sets the working directory to the
            // tool-chain path.
            shellCommand = new String[] {"sh", "-c", "./" + cmdCommand};
        }
        try {
            result = ProcessWaitForUtil.process(shellCommand, timeout);
        } catch (TimeoutException ex) {
            LOG.warn(ex);
        }
        return result;
    }

    private static class Worker extends Thread {
        private final Process process;
        private ArrayList<String> result;

        private Integer exit;

        private Worker(Process process, ArrayList<String> result, String name) {
            super(name);
            this.process = process;
            this.result = result;
        }

        @Override
        public void run() {
            this.exit = ProcessHelpUtil.parseProcessResult(this.process, this.result);
        }
    }

}
