/*
 * Shows received HiLog messages in an IDE console, styling each by its log level, and replays the
 * stored message chain whenever the filter settings change. Incoming messages are queued in
 * printBuffer under fairLock, and outputBuffer drains that queue through filterHiLogMessage and
 * printMessageByLogLevel unless a refilter pass is running. notifyFilterChanged tells any running
 * OnFilterChangedThread to stop through shouldFilteringContinue and waits up to TIMEOUT_PERIOD for
 * it to end. It then starts a new pass that clears the console and walks the nodes from the
 * receiver or the previewer manager. setHiLogFilterModel must be called before any message is
 * printed or saved, because filterHiLogMessage dereferences the model.
 */
package com.huawei.ohos.log.hilog.view.components;

import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.core.device.previewer.PreviewerManager;
import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.core.utils.ThreadUtil;
import com.huawei.ohos.log.core.utils.TraceUtil;
import com.huawei.ohos.log.hilog.core.entities.HiLogLevel;
import com.huawei.ohos.log.hilog.core.entities.HiLogMessage;
import com.huawei.ohos.log.hilog.core.filters.HiLogFilterModel;
import com.huawei.ohos.log.hilog.core.formatters.HiLogFormatter;
import com.huawei.ohos.log.hilog.core.listeners.ILogListener;
import com.huawei.ohos.log.hilog.core.receivers.HiLogLineReceiver;
import com.huawei.ohos.log.hilog.core.receivers.HiLogMessageNode;
import com.huawei.ohos.log.view.interfaces.IContentContainer;
import com.huawei.ohos.log.view.interfaces.IContentPage;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;

/**
 * Hilog输出层级面板
 */
public class HiLogConsole extends ConsoleViewImpl implements ILogListener, Disposable {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(HiLogConsole.class);

    /**
     * Milliseconds that notifyFilterChanged waits for an earlier filter thread to terminate before
     * it starts the next one anyway.
     */
    private static final long TIMEOUT_PERIOD = 3000;

    /**
     * Messages received but not yet printed, shared by the receiving thread and the filter thread,
     * so every access goes through fairLock.
     */
    private final List<HiLogMessage> printBuffer = new ArrayList<>();

    /**
     * A fair lock hands the buffer to waiting threads in arrival order, so neither the receiver
     * nor the filter pass can keep the other waiting indefinitely.
     */
    private final Lock fairLock = new ReentrantLock(true);

    /**
     * True while a refilter pass replays the message chain; during that time onReceived only
     * queues messages and leaves printing to the pass.
     */
    private volatile boolean isFiltering = false;

    /**
     * Cleared by notifyFilterChanged so that a running pass stops at its next node and skips its
     * tail printing; set to true again before the next pass starts.
     */
    private volatile boolean shouldFilteringContinue = true;

    private final IContentPage page;

    private final HiLogFormatter formatter;

    private final HiLogLineReceiver hiLogLineReceiver;

    /**
     * Holds no value until setHiLogFilterModel is called; every print and save path depends on it.
     */
    private HiLogFilterModel hiLogFilterModel;

    // 用于控制过滤线程的生成逻辑，使其只可能存在一个
    private OnFilterChangedThread onFilterChangedThread = null;

    /**
     * Selects the node source for a refilter pass: a previewer device reads from PreviewerManager,
     * and every other device, or none, reads from hiLogLineReceiver.
     */
    private IHarmonyDevice device = null;

    private Project project;

    public HiLogConsole(@NotNull IContentPage page, HiLogLineReceiver hiLogLineReceiver) {
        super(page.getProject(), true);
        this.page = page;
        this.formatter = new HiLogFormatter(page.getProject());
        this.hiLogLineReceiver = hiLogLineReceiver;
        project = page.getProject();
        printVerboseMessage("");
    }

    /**
     * Gets the page container
     *
     * @return IContentContainer instance
     */
    public IContentContainer getParentContainer() {
        return page.getContainer();
    }

    /**
     * Gets the page
     *
     * @return IContentPage instance
     */
    public IContentPage getParentPage() {
        return this.page;
    }

    public void setHiLogFilterModel(HiLogFilterModel hiLogFilterModel) {
        this.hiLogFilterModel = hiLogFilterModel;
    }

    public HiLogLineReceiver getHiLogLineReceiver() {
        return hiLogLineReceiver;
    }

    /**
     * Print verbose message
     *
     * @param message the message.
     */
    public final void printVerboseMessage(String message) {
        super.print(message, ConsoleViewContentType.LOG_VERBOSE_OUTPUT);
    }

    /**
     * Print debug message
     *
     * @param message the message.
     */
    public final void printDebugMessage(String message) {
        super.print(message, ConsoleViewContentType.LOG_DEBUG_OUTPUT);
    }

    /**
     * Print error message
     *
     * @param message the message.
     */
    public final void printErrorMessage(String message) {
        super.print(message, ConsoleViewContentType.LOG_ERROR_OUTPUT);
    }

    /**
     * Print info message
     *
     * @param message the message.
     */
    public final void printInfoMessage(String message) {
        super.print(message, ConsoleViewContentType.LOG_INFO_OUTPUT);
    }

    /**
     * Print warning message
     *
     * @param message the message.
     */
    public final void printWarningMessage(String message) {
        super.print(message, ConsoleViewContentType.LOG_WARNING_OUTPUT);
    }

    /**
     * getTypeName
     * IDEA用于Log Viewer的命名
     *
     * @return Viewer name, null
     */
    @Override
    public String getTypeName() {
        return null;
    }

    /**
     * Buffer the received log message and print it unless filtering is running
     *
     * @param logMessage the received hilog message.
     */
    @Override
    public void onReceived(HiLogMessage logMessage) {
        // The lock covers only the append. outputBuffer takes the lock again on its own, because
        // it may skip printing altogether.
        fairLock.lock();
        printBuffer.add(logMessage);
        fairLock.unlock();
        // Drains everything queued so far, including messages that piled up while a filter pass
        // was running.
        outputBuffer();
    }

    /**
     * Clear the console and the print buffer.
     */
    @Override
    public void onCleared() {
        // Empties both the visible console and the queue, so messages that arrived before the
        // clear are not printed afterwards.
        this.clear();
        this.clearBuffer();
    }

    @Override
    public void dispose() {
        super.dispose();
        printBuffer.clear();
        this.project = null;
        this.formatter.dispose();
    }

    /**
     * Print the hilog message by filter.
     */
    private void outputBuffer() {
        // While a pass runs, messages stay queued. The pass removes the ones its own walk already
        // covers and then calls this method again to print the rest.
        if (!isFiltering) {
            fairLock.lock();
            printBuffer.forEach(this::printLogMessage);
            printBuffer.clear();
            fairLock.unlock();
        }
    }

    /**
     * Clear the print buffer.
     */
    private void clearBuffer() {
        fairLock.lock();
        printBuffer.clear();
        fairLock.unlock();
    }

    /**
     * Filter and print hilog message
     *
     * @param logMessage the hilog message.
     */
    private void printLogMessage(HiLogMessage logMessage) {
        String result = filterHiLogMessage(logMessage);
        if (result != null && !result.isEmpty()) {
            // Only a non-empty filter result is printed, and the line separator is added here
            // because filterHiLogMessage returns text without one.
            printMessageByLogLevel(result + System.lineSeparator(), logMessage.getHeader().getLogLevel());
        }
    }

    /**
     * Filter the hilog message and return the string to be printed
     *
     * @param logMessage the current log message
     * @return the string message by applied filter, empty if filtered out
     */
    private String filterHiLogMessage(HiLogMessage logMessage) {
        // An entry that is not applicable yields "". For an applicable one with prefix "p", the
        // result is formatter.formatPrefix("p") + ": " followed by the formatted message text;
        // with no prefix, it is the formatted text alone.
        HiLogFilterModel.FilterResult processingResult = hiLogFilterModel.processLogMessage(logMessage);
        String result = "";
        if (processingResult.isApplicable()) {
            String prefix = processingResult.getMessagePrefix();
            if (prefix != null && !prefix.isEmpty()) {
                result = this.formatter.formatPrefix(prefix) + ": ";
            }
            result += this.formatter.formatMessage(logMessage.getMessage());
        }
        return result;
    }

    /**
     * Output a hilog message based on the specified log level
     *
     * @param message the message to be printed.
     * @param logLevel the log level of the message.
     */
    private void printMessageByLogLevel(String message, HiLogLevel logLevel) {
        // ERROR, FATAL and ASSERT all use the error style. A level outside the listed cases prints
        // nothing.
        switch (logLevel) {
            case VERBOSE:
                printVerboseMessage(message);
                break;
            case DEBUG:
                printDebugMessage(message);
                break;
            case INFO:
                printInfoMessage(message);
                break;
            case WARN:
                printWarningMessage(message);
                break;
            case ERROR:
            case FATAL:
            case ASSERT:
                printErrorMessage(message);
                break;
            default:
                break;
        }
    }

    /**
     * Output collection logs to file
     *
     * @param fileOutputStream Log file output stream
     * @throws IOException io exception
     */
    public void saveLogToFile(OutputStream fileOutputStream) throws IOException {
        // The export always reads from hiLogLineReceiver, even for a previewer device, and applies
        // the current filter to each message.
        HiLogMessageNode startNode = hiLogLineReceiver.getStartHiLogMessage();
        HiLogMessageNode lastNode = hiLogLineReceiver.getLastHiLogMessage();
        StringBuilder result = new StringBuilder();

        // The walk stops before lastNode and writes each non-empty line followed by a separator.
        // For nodes A, B, C with C last, A and B are written here and C is written after the loop
        // without a trailing separator.
        while (startNode != null && startNode != lastNode) {
            String current = filterHiLogMessage(startNode.getCurrentHiLogMessage());
            if (!current.isEmpty()) {
                result.append(current).append(System.lineSeparator());
            }
            startNode = startNode.getNextNode();
        }

        // 防止日志只有一条数据或则只需要保存最后一条日志
        if (lastNode != null) {
            // An empty filter result appends nothing, so a filtered-out last message leaves no
            // blank line.
            result.append(filterHiLogMessage(lastNode.getCurrentHiLogMessage()));
        }
        // The whole filtered text is built in memory and written once as UTF-8. The caller keeps
        // ownership of the stream and closes it.
        fileOutputStream.write(result.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * set device
     *
     * @param device the device what is selected
     */
    public void setDevice(IHarmonyDevice device) {
        this.device = device;
    }

    /**
     * Filter Settings the change trigger
     */
    public void notifyFilterChanged() {
        // Runs on the UI thread, so the wait loop below holds that thread for up to TIMEOUT_PERIOD
        // while the old pass winds down.
        ThreadUtil.runInUIThread(() -> {
            // Taken before the wait, so the traced filter time includes the time spent stopping
            // the previous pass.
            long begin = System.currentTimeMillis();
            if (onFilterChangedThread != null && onFilterChangedThread.isAlive()) {
                // 如果之前有正在进行过滤的线程，则停止继续过滤
                shouldFilteringContinue = false;
                long start = System.currentTimeMillis();
                long end = System.currentTimeMillis();
                // 确保之前线程销毁之后再开启新的线程
                while (onFilterChangedThread.getState() != Thread.State.TERMINATED) {
                    if (end - start > TIMEOUT_PERIOD) {
                        LOGGER.debug("Waiting for the filtering thread to stop timed out");
                        // 防止之前线程卡住卡死防止，防止新线程无法开启
                        break;
                    }
                    LOGGER.debug("Waiting for filter thread stop...");
                    end = System.currentTimeMillis();
                }
                // Restored before the new thread starts; otherwise the new pass would stop at its
                // first node.
                shouldFilteringContinue = true;
            }
            onFilterChangedThread = new OnFilterChangedThread();
            onFilterChangedThread.setBeginMillis(begin);
            onFilterChangedThread.start();
        });
    }

    /**
     * One refilter pass: it rebuilds the console from the stored message chain with the current
     * filter model, then hands control back to live output.
     */
    private class OnFilterChangedThread extends Thread {
        private long beginMillis;

        public OnFilterChangedThread() {
            super.setName("OnFilterChangedThread");
        }

        private void setBeginMillis(long beginMillis) {
            this.beginMillis = beginMillis;
        }

        @Override
        public void run() {
            // Set before clearing and replaying so that messages arriving meanwhile are queued
            // rather than mixed into the replayed text.
            isFiltering = true;
            clear();
            HiLogMessageNode startNode;
            HiLogMessageNode lastNode;
            // A previewer's messages come from the PreviewerManager found by the project's
            // location hash. If that manager is gone, the pass ends and clears isFiltering.
            if (device != null && device.getDeviceType().equals(IHarmonyDevice.Type.PREVIEWER)) {
                PreviewerManager previewerManager = PreviewerManager.getPreviewerManager(
                        page.getProject().getLocationHash());
                if (previewerManager == null) {
                    // 如果预览器管理已经失效，则直接结束线程
                    isFiltering = false;
                    return;
                }
                startNode = previewerManager.getStartHiLogMessage();
                lastNode = previewerManager.getLastHiLogMessage();
            } else {
                startNode = hiLogLineReceiver.getStartHiLogMessage();
                lastNode = hiLogLineReceiver.getLastHiLogMessage();
            }

            // The flag is checked at every node so that a newer pass can cut this one short.
            // lastNode itself is printed only after the loop.
            while (startNode != lastNode && shouldFilteringContinue) {
                // 在节点变化时，判断线程是否可以继续进行，如果不进行循环检查，则该线程需要遍历所有节点直到下一次过滤进行时，才会结束
                HiLogMessage hiLogMessage = startNode.getCurrentHiLogMessage();
                printLogMessage(hiLogMessage);
                // 出现节点改变的到时，需要立即停止当前过滤操作
                startNode = startNode.getNextNode();
            }
            // Messages up to lastNode are printed by this pass, so their buffered copies are dropped.
            if (lastNode != null) {
                fairLock.lock();
                // Drops queued messages up to and including the last replayed one. For a buffer of
                // [m1, last, m3], indexOf gives 1 and m1 and last are removed, leaving m3. If the
                // message is not queued, indexOf gives -1 and nothing is removed.
                printBuffer.subList(0, printBuffer.indexOf(lastNode.getCurrentHiLogMessage()) + 1).clear();
                fairLock.unlock();
            }
            // Cleared before the tail is printed so that the following outputBuffer call actually
            // drains the queue.
            isFiltering = false;
            // 符合要求时，继续过滤尾节点
            if (shouldFilteringContinue) {
                if (lastNode != null) {
                    printLogMessage(lastNode.getCurrentHiLogMessage());
                }
                outputBuffer();
            }
            long afterMillis = System.currentTimeMillis();
            // Reports the elapsed time since notifyFilterChanged began, as a string, under the
            // filter-time trace item.
            TraceUtil.trace(page.getProject(), TraceUtil.DottingItem.FILTER_LOG, TraceUtil.DottingItem.SubItem.FILTER_TIME, afterMillis - beginMillis + "");
        }
    }
}
