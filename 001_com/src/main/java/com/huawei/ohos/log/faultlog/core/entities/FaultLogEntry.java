package com.huawei.ohos.log.faultlog.core.entities;

import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.faultlog.core.utils.AsanLogUtil;
import com.huawei.ohos.log.faultlog.core.utils.FaultLogType;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.ui.ConsoleViewContentType;

import java.time.Instant;

/**
 * Entry of fault log list.
 *
 */
public class FaultLogEntry {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(FaultLogEntry.class);

    // The difference between formattedTime<parsedInstant> and the compensated<actual time>
    private long timeCompensation = 0;
    private long compensatedInstant = 0;

    private Instant accurateInstant;
    private String serialNumber = "";
    private String formattedTime;

    // Flag: if did set content, in case of unexpected invocation.
    private volatile boolean hasSetContent = false;

    private FaultLogEntryMeta meta;
    private Content myContent;

    private Type type = Type.OHOS;

    /**
     * meta must be non-null because it is dereferenced at once. content may be null, and
     * hasSetContent becomes true only when content is given.
     */
    public FaultLogEntry(FaultLogEntryMeta meta, Content content) {
        this.meta = meta;
        this.myContent = content;
        this.accurateInstant = this.meta.getInstant();
        this.serialNumber = "";
        this.formattedTime = this.meta.getTimeString();
        if (this.myContent != null) {
            this.hasSetContent = true;
        }
    }

    public void setCompensatedInstant(long compensatedInstant) {
        this.compensatedInstant = compensatedInstant;
    }

    /**
     * Get compensated instant.
     *
     * @return Accurate instant shifted by the time compensation
     */
    public Instant getCompensatedInstant() {
        // timeCompensation is in milliseconds, and 10^6 turns it into nanoseconds: 1500 ms gives
        // 1,500,000,000 ns, which is 1.5 s later. accurateInstant must be non-null here. This
        // reads accurateInstant as stored and never uses the compensatedInstant field.
        return this.accurateInstant.plusNanos(
                this.timeCompensation * (long)Math.pow(10.0, 6.0));
    }

    /**
     * Get timeCompensation.
     *
     * @return timeCompensation
     */
    public long getTimeCompensation() {
        return this.timeCompensation;
    }

    /**
     * Set time compensation.
     *
     * @param timeCompensation Time compensation <ms>
     */
    public void setTimeCompensation(long timeCompensation) {
        this.timeCompensation = timeCompensation;
    }

    /**
     * Get accurateTime.
     *
     * @return accurateTime
     */
    public Instant getAccurateInstant() {
        // Each call reloads the instant from meta, so a value passed to setAccurateInstant lasts
        // only until the next call to this getter.
        this.accurateInstant = this.meta.getInstant();
        return this.accurateInstant;
    }

    /**
     * Set accurate instant.
     *
     * @param accurateInstant Accurate instant
     */
    public void setAccurateInstant(Instant accurateInstant) {
        this.accurateInstant = accurateInstant;
    }

    /**
     * Get serialNumber.
     *
     * @return Serial number
     */
    public String getSerialNumber() {
        return this.serialNumber;
    }

    /**
     * Set serialNumber.
     *
     * @param serialNumber Serial number
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getFormattedTime() {
        formattedTime = this.meta.getTimeString();
        return formattedTime;
    }

    public boolean getHasSetContent() {
        return hasSetContent;
    }

    /**
     * Set content if it is valid.
     *
     * @param content New content
     */
    public void setContent(Content content) {
        // content must be non-null. Content with empty raw text is ignored, so the earlier content
        // and flag stay as they were. Once the flag is true, it is never cleared.
        if (content.isValid()) {
            hasSetContent = true;
            myContent = content;
        }
    }

    /**
     * Get raw content.
     *
     * @return Content raw <log detail>
     */
    public String getRawContent() {
        // The content getters never return null. A missing content or a null field comes back as
        // "".
        if (myContent == null) {
            return "";
        }

        String raw = myContent.getRaw();
        if (raw == null) {
            return "";
        }

        return raw;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Get reason.
     *
     * @return Reason
     */
    public String getReason() {
        if (myContent == null) {
            return "";
        }

        String reason = myContent.getReason();
        if (reason == null) {
            return "";
        }

        return reason;
    }

    /**
     * Get device info.
     *
     * @return Device info
     */
    public String getDeviceInfo() {
        if (myContent == null) {
            return "";
        }

        String deviceInfo = myContent.getDeviceInfo();
        if (deviceInfo == null) {
            return "";
        }

        return deviceInfo;
    }

    /**
     * Get exception info.
     *
     * @return Exception info
     */
    public String getExceptionInfo() {
        if (myContent == null) {
            return "";
        }

        String info = myContent.getExceptionInfo();
        if (info == null) {
            return "";
        }

        return info;
    }

    /**
     * Get pid info.
     *
     * @return pid
     */
    public int getPid() {
        if (myContent == null) {
            // -1 means there is no content. This matches the default pid in Content.
            return -1;
        }

        return myContent.getPid();
    }

    /**
     * Get trace id info.
     *
     * @return traceId
     */
    public String getTraceId() {
        if (myContent == null) {
            return "";
        }

        String traceId = myContent.getTraceId();
        if (traceId == null) {
            return "";
        }

        return traceId;
    }

    /**
     * Get module name info.
     *
     * @return module name
     */
    public String getModuleName() {
        if (myContent == null) {
            return "";
        }

        String moduleName = myContent.getModuleName();
        if (moduleName == null) {
            return "";
        }

        return moduleName;
    }

    /**
     * Write content to console.
     *
     * @param consoleViewImpl Console view
     * @param device            Target device
     */
    public void printToConsoleView(ConsoleViewImpl consoleViewImpl, IHarmonyDevice device) {
        // Returns without clearing, so the console keeps whatever it showed before.
        if (myContent == null) {
            LOGGER.info("Content null!");
            return;
        }

        // Clear first so this entry's text replaces the previous entry's text instead of being
        // appended to it.
        consoleViewImpl.clear();
        FaultLogEntry.Content content = myContent;
        // The constant side calls equals, so a null meta type falls through to the plain print.
        if (FaultLogType.ASAN.getFaultLogType().equals(meta.getType())) {
            LOGGER.info("asan in");
            boolean isPrintAsanSuccess =
                    AsanLogUtil.printAsanFaultLog(content.getRaw(), device, consoleViewImpl, meta);
            // 处理传入原始asan日志的情况
            if (!isPrintAsanSuccess) {
                // When ASAN formatting reports failure, show the raw text unchanged so the console
                // is never left empty.
                consoleViewImpl.print(content.getRaw(), ConsoleViewContentType.ERROR_OUTPUT);
            }
        } else {
            consoleViewImpl.print(content.getRaw(), ConsoleViewContentType.ERROR_OUTPUT);
        }
        // Move the view back to the top so a long log opens at its first line.
        consoleViewImpl.scrollTo(0);
    }

    /**
     * Get meta.
     *
     * @return Meta
     */
    public FaultLogEntryMeta getMeta() {
        return meta;
    }

    /**
     * Delegates to meta, which orders the newest instant first.
     */
    public int compareTo(FaultLogEntry that) {
        return this.meta.compareTo(that.meta);
    }

    /**
     * This is an overload and not Object.equals. It applies only when the argument's static type
     * is FaultLogEntry. Entries match by meta entry name alone.
     */
    public boolean equals(FaultLogEntry that) {
        if (that == null || !(that instanceof FaultLogEntry)) {
            return false;
        }
        return this.meta.equals(that.meta);
    }

    @Override
    public String toString() {
        // Shows the meta time string, which can be null.
        return getFormattedTime();
    }

    /**
     * The enum type of fault log.
     */
    public enum Type {
        /**
         * The parser picks the value from the entry-name prefix, and OHOS is the fallback.
         */
        OHOS, // normal ohos type
        HOS,
        HOS_OHOS
    }

    /**
     * The actual object of fault log.
     */
    public static final class Content {
        public static final String TRACE_ID_TOKEN = "Trace-Id:";
        public static final String PID_TOKEN = "Pid:";
        public static final String SELECTED_TOKEN = "Selected stacktrace:";
        public static final String DEVICE_TOKEN = "Device info:";
        public static final String REASON_TOKEN = "Reason:";
        public static final String MODULE_TOKEN = "Module name:";
        private String exceptionInfo = "";
        private String deviceInfo = "";
        private String reason = "";
        private String moduleName = "";
        private int pid = -1;
        private String errorMessage = "";
        private String raw = "";
        /**
         * Unlike the other fields, this defaults to null. FaultLogEntry.getTraceId maps null to
         * "".
         */
        private String traceId;

        /**
         * Get exception info.
         *
         * @return Exception info
         */
        public String getExceptionInfo() {
            return exceptionInfo;
        }

        /**
         * Set exception info.
         *
         * @param info Exception info
         */
        public void setExceptionInfo(String info) {
            exceptionInfo = info;
        }

        /**
         * Get device info.
         *
         * @return Device info
         */
        public String getDeviceInfo() {
            return deviceInfo;
        }

        /**
         * Set device info.
         *
         * @param info Device info
         */
        public void setDeviceInfo(String info) {
            this.deviceInfo = info;
        }

        /**
         * Get reason.
         *
         * @return Reason
         */
        public String getReason() {
            return reason;
        }

        /**
         * Set reason.
         *
         * @param reason Reason
         */
        public void setReason(String reason) {
            this.reason = reason;
        }

        /**
         * Get module name.
         *
         * @return Module name
         */
        public String getModuleName() {
            return moduleName;
        }

        /**
         * Set module name.
         *
         * @param moduleName Module name
         */
        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        /**
         * Get pid.
         *
         * @return pid
         */
        public int getPid() {
            return pid;
        }

        /**
         * Set pid.
         *
         * @param pid the pid info
         */
        public void setPid(int pid) {
            this.pid = pid;
        }

        /**
         * Get error message.
         *
         * @return Error message
         */
        public String getErrorMessage() {
            return errorMessage;
        }

        /**
         * Set error message.
         *
         * @param msg Error message
         */
        public void setErrorMessage(String msg) {
            this.errorMessage = msg;
        }

        /**
         * Get raw text.
         *
         * @return Content raw <log detail>
         */
        public String getRaw() {
            return raw;
        }

        /**
         * Set raw text.
         *
         * @param raw Content raw <log detail>
         */
        public void setRaw(String raw) {
            this.raw = raw;
        }

        /**
         * Get trace id.
         *
         * @return trace id
         */
        public String getTraceId() {
            return traceId;
        }

        /**
         * Set trace id.
         *
         * @param traceId Trace id
         */
        public void setTraceId(String traceId) {
            this.traceId = traceId;
        }

        /**
         * Is content valid?
         *
         * @return Flag: valid or not
         */
        public final boolean isValid() {
            // Only an empty string makes content invalid. A null raw counts as valid.
            return !"".equals(raw);
        }

        @Override
        public String toString() {
            // The whole raw log text is included, so the result can be long.
            return "Content{" + "exceptionInfo='"
                    + exceptionInfo
                    + '\''
                    + ", deviceInfo='"
                    + deviceInfo
                    + '\''
                    + ", reason='"
                    + reason
                    + '\''
                    + ", moduleName='"
                    + moduleName
                    + '\''
                    + ", pid="
                    + pid
                    + ", errorMessage='"
                    + errorMessage
                    + '\''
                    + ", raw='"
                    + raw
                    + '\''
                    + ", traceId='"
                    + traceId
                    + '\''
                    + '}';
        }
    }
}
