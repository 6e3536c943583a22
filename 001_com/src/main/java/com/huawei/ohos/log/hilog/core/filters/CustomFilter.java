package com.huawei.ohos.log.hilog.core.filters;

import com.huawei.ohos.log.hilog.core.entities.HiLogLevel;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Custom filter that filters log message by these parameters:
 * <ul>
 *     <li>Log message
 *     <li>Package name
 *     <li>Process id
 *     <li>Log level
 * </ul>
 * Log message and package name may be set in string or regex formats. In first case parameter checks for string
 * containment in flat text. In second case it searches for a match of the regex.
 */
public class CustomFilter extends AbstractLogFilter {
    private String logMessage;
    private String packageName;
    private boolean isLogMessageRegex;
    private boolean isPackageNameRegex;
    private Pattern logMessagePattern;
    private Pattern packageNamePattern;
    private int pid;
    private HiLogLevel logLevel;

    /**
     * CustomFilter constructor with field initialization
     *
     * @param filterName name of the filter
     */
    public CustomFilter(String filterName) {
        logMessage = "";
        packageName = "";
        // -1 means any PID is accepted; the last line of isApplicable depends on this value.
        pid = -1;
        isLogMessageRegex = false;
        isPackageNameRegex = false;
        logMessagePattern = null;
        packageNamePattern = null;
        // Null means no level restriction.
        logLevel = null;
        typeName = filterName;
    }

    /**
     * Setter of log message field to filter log message by parameter value.
     */
    public void setLogMessage(String logMessage) {
        this.logMessage = logMessage;
        // The pattern is rebuilt whenever the text or the regex flag changes, so the two setters
        // may be called in either order. Pattern.compile throws PatternSyntaxException on invalid
        // syntax, and that exception reaches the caller of the setter.
        prepareLogMessagePattern();
    }

    public void setLogMessageRegex(boolean logMessageRegex) {
        isLogMessageRegex = logMessageRegex;
        prepareLogMessagePattern();
    }

    /**
     * Setter of package name field to filter log message by given package name.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
        preparePackageNamePattern();
    }

    public void setPackageNameRegex(boolean packageNameRegex) {
        isPackageNameRegex = packageNameRegex;
        preparePackageNamePattern();
    }

    /**
     * Setter of PID field to filter log message by the given PID.
     */
    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * Setter of log level field to filter log message by the given log level.
     */
    public void setLogLevel(HiLogLevel logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * When regex mode is off, an earlier pattern stays assigned but is never read, because
     * isApplicable checks the flag first.
     */
    private void prepareLogMessagePattern() {
        if (isLogMessageRegex) {
            logMessagePattern = Pattern.compile(logMessage);

        }
    }

    private void preparePackageNamePattern() {
        if (isPackageNameRegex) {
            packageNamePattern = Pattern.compile(packageName);
        }
    }

    @Override
    public boolean isApplicable(
            @NotNull FilterParams filterParams
    ) {
        HiLogLevel hiLogLevel = filterParams.getHiLogLevel();
        // level == null means no filter
        if (logLevel != null && hiLogLevel.getPriority() < logLevel.getPriority()) {
            return false;
        }

        String message = filterParams.getMessage();
        if (isLogMessageRegex) {
            // find() matches anywhere in the text, not the whole string.
            if (logMessagePattern != null && !logMessagePattern.matcher(message).find()) {
                return false;
            }
        } else if (!logMessage.isEmpty() && !message.contains(logMessage)) {
            return false;
        }

        String pkgName = filterParams.getPkgName();
        if (isPackageNameRegex) {
            if (packageNamePattern != null && !packageNamePattern.matcher(pkgName).find()) {
                return false;
            }
        } else {
            if (!packageName.isEmpty() && !pkgName.contains(packageName)) {
                return false;
            }
        }

        // Checked last, after level, message and package all passed.
        return pid == -1 || pid == filterParams.getPid();
    }
}
