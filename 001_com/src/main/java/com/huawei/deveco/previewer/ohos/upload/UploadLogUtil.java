/*
 * Reports a Previewer fault identified by an event id. uploadLog first logs a warning, then sends
 * a trace record (project id, SDK version, device, time, event id) and builds a JSON upload
 * request for previewer.log in the IDE log directory, handing it to a registered UploadLog
 * extension on a pooled thread. The trace record and the upload request carry the same freshly
 * generated unique id. A static flag set through setCanUploadLog turns the whole report off, and
 * nothing happens when the project resolves to no virtual file.
 */
package com.huawei.deveco.previewer.ohos.upload;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogToolWindow;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.trace.Trace;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.time.LocalDateTime;
import java.util.Locale;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Report log collection information
 */
public class UploadLogUtil {
    /**
     * Startup parameters are abnormal
     */
    public static final String ENGINE_START_PARAM_ABNORMAL = "0x00010003";

    /**
     * The engine crashes and exits abnormally after the Preview is started.
     */
    public static final String ENGINE_CRASH = "0x00010005";

    /**
     * Start timeout
     */
    public static final String START_TIME_OUT = "0x00010006";

    private static final Logger LOG = Logger.getInstance(UploadLogUtil.class);

    /**
     * Sent twice: as "Sid" in the upload request and as the first argument of the trace record.
     */
    private static final String SID = "10007";

    /**
     * 23 characters keep an ISO local date-time down to milliseconds (10 date + 1 'T' + 8 time + 1
     * dot + 3 digits), so a 29-character value with nine fraction digits is cut to three.
     */
    private static final int TIME_LEN = 23;

    /**
     * Static, so one setting applies to every project; it starts as true.
     */
    private static boolean canUploadLog = true;

    private UploadLogUtil() {
        throw new UnsupportedOperationException("This is a utility and cannot be instantiated");
    }

    /**
     *  Previewer log reporting logic
     *
     * @param eventId eventId of problems in Previewer
     * @param project project
     * @param deviceType device type
     */
    public static void uploadLog(@NotNull String eventId, @NotNull Project project, @NotNull String deviceType) {
        // Checked before the flag, so with no virtual file nothing is logged, traced or uploaded.
        VirtualFile virtualFile = PropertyUtil.getVirtualFile(project);
        if (virtualFile == null) {
            return;
        }
        if (!canUploadLog) {
            return;
        }
        ideaLog(eventId);
        // A random UUID without hyphens gives 32 hex characters; the same value goes to both the
        // trace record and the request.
        String uniqueId = UUID.randomUUID().toString().replace("-", "");
        structureTrace(eventId, project, deviceType, uniqueId);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ModuleName", "Previewer");
        jsonObject.put("IdeVersion", ApplicationInfo.getInstance().getFullVersion());
        // AbsolutePath together with FileName tells the uploader which file to send.
        jsonObject.put("AbsolutePath", PathManager.getLogPath());
        jsonObject.put("FileName", "previewer.log");
        jsonObject.put("EventId", eventId);
        jsonObject.put("Sid", SID);
        jsonObject.put("UniqueId", uniqueId);

        JSONObject detailInfo = new JSONObject();
        detailInfo.put("FaultDescription", PreviewPrompt.message("log.fault.description"));
        // The log.usage message is a format pattern, and its placeholder receives the settings
        // menu path for the current OS.
        detailInfo.put("LogUsage",
                String.format(Locale.ENGLISH, PreviewPrompt.message("log.usage"),
                        SystemInfo.isWindows ? "File > Settings" : "DevEco Studio > Preferences"));
        jsonObject.put("DetailInfo", detailInfo);

        // Only the first extension is given the request, and it runs on a pooled thread so the
        // caller does not wait for the upload. With none registered, only the warning and the
        // trace are emitted.
        UploadLog[] extensions = UploadLog.EP.getExtensions();
        if (extensions.length > 0) {
            ApplicationManager.getApplication().executeOnPooledThread(() -> extensions[0].upload(jsonObject));
        }
    }

    private static void ideaLog(String eventId) {
        switch (eventId) {
            case ENGINE_START_PARAM_ABNORMAL : {
                LOG.warn("Upload log file, error reason: ENGINE_START_PARAM_ABNORMAL");
                break;
            }
            case ENGINE_CRASH : {
                LOG.warn("Upload log file, error reason: ENGINE_CRASH");
                break;
            }
            case START_TIME_OUT : {
                LOG.warn("Upload log file, error reason: START_TIME_OUT");
                break;
            }
            // Ids other than the three constants are still logged, with the id appended.
            default: LOG.warn("Upload log file, unexpected reason: " + eventId);
        }
    }

    private static void structureTrace(String eventId, Project project, String deviceType, String uniqueID) {
        JSONObject jsonObject = new JSONObject();
        // The project id is empty when the project has no Trace instance.
        String projectId = Trace.getInstance(project).map(Trace::getProjectId).orElse("");
        jsonObject.put("ProjectId", projectId);

        // If reading the SDK version throws, the SdkVersion key is left out and the error is shown
        // in the Previewer log window, but the trace record is still sent.
        try {
            String sdkVersion = SdkManager.getInstance(project)
                    .map(SdkManager::getSdkProvider)
                    .map(SdkProvider::getPreviewerVersionFromLocal)
                    .orElse("");
            jsonObject.put("SdkVersion", StringUtil.notNullize(sdkVersion));
        } catch (PreviewInterruptedException e) {
            String errMsg = e.getMessage();
            LOG.warn("Getting sdk version error, exception: " + errMsg);
            PreviewerLogToolWindow.printErrLogAndNotify(project, PreviewPrompt.message("compile.error.notify"), errMsg);
        }

        jsonObject.put("Device", deviceType);
        // LocalDateTime.toString() drops zero seconds/fractions, so the text can be shorter than TIME_LEN
        String now = LocalDateTime.now().toString();
        String happenTime = now.substring(0, Math.min(now.length(), TIME_LEN));
        jsonObject.put("HappenTime", happenTime);
        jsonObject.put("EventId", eventId);
        jsonObject.put("UniqueId", uniqueID);
        // The event name passed here is the same for every event id, including timeouts and bad
        // start parameters.
        TraceDataBean data = new TraceDataBean(SID, ApplicationInfo.getInstance().getFullVersion(),
                "PreviewerEngineCrash", jsonObject.toString());
        TraceUtil.traceLog(data, HarmonyCustomTopic.topic);
    }

    /**
     * Whether to report log
     *
     * @param canUploadLog Whether to report
     */
    public static void setCanUploadLog(boolean canUploadLog) {
        // Passing false makes later uploadLog calls return before logging, tracing or uploading
        // until true is set again.
        UploadLogUtil.canUploadLog = canUploadLog;
    }
}
