/*
 * Lets the user pick a profiling data file, checks its size and first line, works out its
 * profiling type and hands the file to a LocalActionHandler. showFileOpenDialog drives the flow in
 * this order: size limit, first-line read, classification by getSessionsType, a usage trace, then
 * startActionTask. getSessionsType matches marker strings in the first line. For one marker, it
 * reads the file as Java serialized data through validateFile and getFirstObj to choose between an
 * application trace and an unrecognised file. A bad size, an empty or unreadable file, or an
 * unrecognised type ends in an error dialog, and no task is started.
 */
package com.huawei.profiler.view.pages;

import com.alibaba.fastjson.JSONObject;
import com.huawei.profiler.core.action.LocalActionHandler;
import com.huawei.profiler.core.common.ProfilingBundle;
import com.huawei.profiler.core.common.ProfilingType;
import com.huawei.profiler.core.utils.FileUtils;
import com.huawei.profiler.core.utils.LogPrinter;
import com.huawei.profiler.core.utils.trace.TraceUtils;
import com.huawei.profiler.thirdpart.views.layout.dialog.ImportFileChooserDialog;
import com.huawei.profiler.thirdpart.views.layout.dialog.SampleDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * OpenFileDialogUtil
 */
public class OpenFileDialogUtil {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(OpenFileDialogUtil.class);

    /**
     * These are the markers searched for in the file's first line; getSessionsType tests them in a
     * fixed order, so a line containing several markers takes the first match.
     */
    private static final String SIMPLE_PERF_TYPE_VALUE = "SIMPLEPERF";
    private static final String HI_PERF_TYPE_VALUE = "HIPERF";
    private static final String BYTRACE_TYPE_VALUE = "TRACE";
    private static final String BYTRACE_TYPE_FLAG_VALUE = "tracer";
    private static final String HTRACE_TYPE_VALUE = "OHOSPROF";
    private static final String TRACE_FILE = "TraceFileInfo";
    /**
     * These extensions are offered by the chooser; the empty entry covers files without an
     * extension.
     */
    private static final List<String> TARGET_EXTENSIONS = List.of("htrace", "json", "heapsnapshot", "trace", "txt", "");
    /**
     * 200 MiB, which is 209,715,200 bytes; a file larger than this is refused before any of its
     * content is read.
     */
    private static final long FILE_SIZE_LIMIT = 200 * 1024 * 1024L;

    /**
     * 弹出文件选择对话框, 打开性能数据文件.
     *
     * @param actionHandler 打开文件运行命令.
     */
    public void showFileOpenDialog(LocalActionHandler actionHandler) {
        ImportFileChooserDialog fileChooserDialogWrapper = new ImportFileChooserDialog(
                ProfilingBundle.message("open.file"), TARGET_EXTENSIONS);
        fileChooserDialogWrapper.setSize(420, 210);
        // Cancelling the dialog returns false, and the method ends without showing any message.
        boolean isSuccess = fileChooserDialogWrapper.showAndGet();
        if (isSuccess) {
            String fileName = fileChooserDialogWrapper.getImportFilePath();
            Path filePath = Path.of(fileName);
            try {
                // The size check comes first, so large files are rejected without being opened; an
                // IOException here shows the faulty-file message.
                long fileSize = Files.size(filePath);
                if (fileSize > FILE_SIZE_LIMIT) {
                    new SampleDialog(ProfilingBundle.message("error"),
                            ProfilingBundle.message("error.largeFile", FileUtils.displayedSize(FILE_SIZE_LIMIT))).show();
                    return;
                }
            } catch (IOException e) {
                LOGGER.error("read file failed!");
                new SampleDialog(ProfilingBundle.message("error"),
                        ProfilingBundle.message("error.faultFile")).show();
                return;
            }
            // The first line is read as GBK text only to look for the type markers; the file
            // itself is passed on as a File, not through this reader.
            try (BufferedReader bufferedReader =
                    new BufferedReader(new InputStreamReader(Files.newInputStream(filePath), "GBK"))) {
                String readLineStr = bufferedReader.readLine();
                // A null first line means the file has no content at all, and that case gets its
                // own message.
                if (readLineStr == null) {
                    new SampleDialog(ProfilingBundle.message("error"),
                            ProfilingBundle.message("error.fileEmpty")).show();
                    return;
                }
                File selectedFile = new File(fileName);
                ProfilingType profilingType = getSessionsType(readLineStr, selectedFile);
                if (profilingType == ProfilingType.NA) {
                    new SampleDialog(ProfilingBundle.message("error"),
                            ProfilingBundle.message("error.unrecognizedFileType")).show();
                    return;
                }
                // The type and size are traced before the task starts, and the size is read from
                // disk again for this.
                trace(profilingType.name(), Files.size(filePath));
                actionHandler.startActionTask(profilingType, selectedFile);
            } catch (IOException ioException) {
                LOGGER.error("read file failed!");
                new SampleDialog(ProfilingBundle.message("error"),
                        ProfilingBundle.message("error.faultFile")).show();
            }
        }
    }

    private void trace(String profilingType, long fileSize) {
        JSONObject traceInfo = new JSONObject();
        traceInfo.put("profilingType", profilingType);
        traceInfo.put("fileSize", String.valueOf(fileSize));
        TraceUtils.trace("openProfilingFile", traceInfo);
    }

    /**
     * getSessionType
     *
     * @param readLineStr readLineStr
     * @param selectedFile selectedFile
     * @return profilingType
     */
    public static ProfilingType getSessionsType(String readLineStr, File selectedFile) {
        // Checks run in this order: SIMPLEPERF, HIPERF, OHOSPROF, then TRACE or tracer. For
        // example, a first line containing both HIPERF and TRACE becomes HI_PERF. Matching is by
        // case-sensitive substring.
        ProfilingType profilingType;
        if (readLineStr.contains(SIMPLE_PERF_TYPE_VALUE)) {
            profilingType = ProfilingType.PERF;
        } else if (readLineStr.contains(HI_PERF_TYPE_VALUE)) {
            profilingType = ProfilingType.HI_PERF;
        } else if (readLineStr.contains(HTRACE_TYPE_VALUE)) {
            profilingType = validateFile(selectedFile);
        } else if (readLineStr.contains(BYTRACE_TYPE_VALUE) || readLineStr.contains(BYTRACE_TYPE_FLAG_VALUE)) {
            profilingType = ProfilingType.SYSTEM_TRACE;
        } else {
            profilingType = ProfilingType.NA;
        }
        return profilingType;
    }

    /**
     * A file with the OHOSPROF marker counts as an application trace only when getFirstObj returns
     * null. Any object it returns, including the placeholder for a rejected class, makes the file
     * unrecognised.
     */
    private static ProfilingType validateFile(File selectedFile) {
        Object firstObj = getFirstObj(selectedFile);
        if (firstObj == null) {
            return ProfilingType.APPLICATION_TRACE;
        }
        return ProfilingType.NA;
    }

    @Nullable
    private static Object getFirstObj(File selectedFile) {
        Object firstObj;
        boolean[] isClassRejected = {false};
        try (InputStream inputStream = Files.newInputStream(selectedFile.toPath());
                ObjectInputStream objectInputStream = new ObjectInputStream(inputStream))
        {
            objectInputStream.setObjectInputFilter(filterInfo -> {
                if (filterInfo.serialClass() == null) {
                    return ObjectInputFilter.Status.UNDECIDED;
                }
                isClassRejected[0] = true;
                return ObjectInputFilter.Status.REJECTED;
            });
            firstObj = objectInputStream.readObject();
        }
        catch (IOException | ClassNotFoundException classNotFound)
        {
            if (isClassRejected[0]) {
                return new Object();
            }
            LOGGER.warn("file is not TraceFileInfo object file!");
            return null;
        }
        return firstObj;
    }
}
