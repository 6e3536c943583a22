package com.huawei.deveco.projectmgmt.hos.upload.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.hos.login.service.RefreshTokenService;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.upload.bean.TraceData;
import com.huawei.deveco.projectmgmt.hos.upload.task.TaskCode;
import com.huawei.deveco.projectmgmt.ohos.utils.TraceUtils;
import com.huawei.deveco.sdkmanager.core.util.DateUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousFileChannel;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;

/**
 * UploadCode Util
 *
 */
public class UploadCodeUtil {
    /**
     * Event name under which doTrace records every upload trace.
     */
    private static final String TRACE_UPLOAD_CODE = "UploadCode";

    private static final Logger LOGGER = Logger.getInstance(UploadCodeUtil.class);

    /**
     * Show an error dialog on the UI thread.
     *
     * @param error The error message information.
     * @param project The project to which the information belongs.
     */
    public static void showErrorDialog(@NotNull String error, Project project) {
        // invokeLater lets background threads call this; it returns before the dialog appears.
        ApplicationManager.getApplication().invokeLater(
                () -> Messages.showErrorDialog(
                        project,
                        error,
                        HosProjectMgmtBundle.message("dialog.upload.progress.error.title")));
    }


    /**
     * Obtain the error information.
     *
     * @param httpResult An output result of HTTP.
     * @param project The project to which the exception information belongs.
     * @param traceData An object of the trace data.
     * @return A returned value.
     */
    public static String getErrorMsg(HttpResult httpResult, Project project, TraceData traceData) {
        // httpResult must be non-null, and the post helpers return null on IOException. The HTTP
        // code is recorded for every status.
        traceData.setHttpCode(String.valueOf(httpResult.getStatusCode()));
        switch (httpResult.getStatusCode()) {
            case HttpURLConnection.HTTP_FORBIDDEN:
                setTraceData(traceData, TaskCode.UPLOAD_FAIL_ACCESS_FORBIDDEN, HosProjectMgmtBundle.
                    message("dialog.upload.progress.error.forbidden"));
                return HosProjectMgmtBundle.message("dialog.upload.progress.error.forbidden");
            // 400 leaves the task code and message in traceData as they were.
            case HttpURLConnection.HTTP_BAD_REQUEST:
                return HosProjectMgmtBundle.message("dialog.upload.progress.error.invalidParam");
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                // The token is refreshed for later requests; this request is not retried here.
                RefreshTokenService.getInstance().refresh(project);
                setTraceData(traceData, TaskCode.UPLOAD_FAIL_ACCESS_UNAUTHORIZED, HosProjectMgmtBundle.
                    message("dialog.upload.progress.error.Access"));
                return HosProjectMgmtBundle.message("dialog.upload.progress.error.Access");
            // 429 Too Many Requests has no HttpURLConnection constant.
            case 429:
                setTraceData(traceData, TaskCode.UPLOAD_FAIL_USAGELIMITS, HosProjectMgmtBundle.
                    message("dialog.upload.progress.error.usageLimits"));
                return HosProjectMgmtBundle.message("dialog.upload.progress.error.usageLimits");
            // Any other status, 2xx included, maps to the generic failure.
            default:
                setTraceData(traceData, TaskCode.UPLOAD_FAIL_REQUEST_FAILED, HosProjectMgmtBundle.
                    message("dialog.upload.progress.error.failed"));
                return HosProjectMgmtBundle.message("dialog.upload.progress.error.failed");

        }
    }

    /**
     * Set data into the trace.
     *
     * @param traceData An object of the trace data.
     * @param uploadFailAccessUnauthorized An object of the upload failed.
     * @param message A message of the error.
     */
    private static void setTraceData(TraceData traceData, TaskCode uploadFailAccessUnauthorized, String message) {
        // Stores the name() of whichever code is passed in.
        traceData.setTaskCode(uploadFailAccessUnauthorized.name());
        traceData.setUpdateMsg(message);
    }

    /**
     * Print trace.
     *
     * @param traceData An object of the data to trace.
     */
    public static void doTrace(TraceData traceData) {
        if (traceData == null) {
            return;
        }
        // Stamps the time on the caller's object, then round-trips it through a JSON string into
        // the JSONObject TraceUtils takes.
        traceData.setTaskTime(DateUtil.getUTCTimeString());
        TraceUtils.trace(TRACE_UPLOAD_CODE, JSONObject
                .parseObject(JSON.toJSONString(traceData)));
    }

    /**
     * Read the file into the byte object.
     *
     * @param path The path of the read file.
     * @param offSet The starting position of the file.
     * @param blockSize The fragment size of the file.
     * @return A returned value.
     */
    public static byte[] read(String path, long offSet, int blockSize) {
        // The array is always blockSize long. One read fills what it can from offSet and the rest
        // stays zero. Example: a 10-byte file, offSet 8, blockSize 4 gives 2 file bytes, then 2
        // zero bytes. On failure the error is logged and null is returned.
        ByteBuffer buffer = ByteBuffer.allocate(blockSize);
        try (AsynchronousFileChannel channel = AsynchronousFileChannel.open(Paths.get(path),
                StandardOpenOption.READ)) {
            Future<Integer> read = channel.read(buffer, offSet);
            // Blocks until the read finishes; the byte count it returns is not used.
            read.get();
        } catch (IOException | InterruptedException | ExecutionException e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            LOGGER.error(e.getMessage());
            return null;
        }
        return buffer.array();
    }

    /**
     * Create a temporary file.
     *
     * @param directory A directory of the temporary file.
     * @param path The path of the file to be read.
     * @param offSet The starting position of the file.
     * @param blockSize The fragment size of the file.
     * @return The file object generated after the processing is complete.
     */
    public static File read2File(File directory, String path, long offSet, int blockSize) {
        File temp = null;
        try {
            // Named _temp, a random part, then .zip, inside directory. Nothing here deletes it, so
            // the caller owns cleanup.
            temp = File.createTempFile("_temp", ".zip", directory);
        } catch (IOException e) {
            LOGGER.warn(e.getMessage());
        }
        if (temp == null) {
            // Null when the temp file could not be created or filled.
            return null;
        }
        // Always blockSize bytes, so when the write succeeds the file is exactly blockSize long.
        byte[] read = read(path, offSet, blockSize);
        if (read == null) {
            temp.delete();
            return null;
        }
        try (OutputStream out = new FileOutputStream(temp);
                InputStream is = new ByteArrayInputStream(read)) {
            byte[] buff = new byte[1024];
            int len;
            while ((len = is.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
        } catch (IOException e) {
            // A write error is logged, the partly written file is deleted and null is returned.
            LOGGER.warn(e.getMessage());
            temp.delete();
            return null;
        }
        return temp;
    }
}
