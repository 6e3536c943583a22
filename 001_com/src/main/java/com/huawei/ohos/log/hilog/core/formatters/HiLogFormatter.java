/*
 * Turns a HiLog message into one text line by passing its header fields and body into a positional
 * format string. createFormatString builds that string from display flags, always numbering the
 * arguments one to eight in a fixed order: time, pid, tid, package name, priority char, domain,
 * tag, message. The header-based format overload supplies values in that same order, and the
 * message-based overload unpacks the header and delegates to it. The constructor builds the
 * all-fields string once for fromFullFormatString, and dispose clears the held project reference.
 */
package com.huawei.ohos.log.hilog.core.formatters;

import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.hilog.core.entities.HiLogHeader;
import com.huawei.ohos.log.hilog.core.entities.HiLogMessage;
import com.intellij.openapi.project.Project;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * 将 HiLogMessage 格式化为 String 格式的日志内容
 */
public class HiLogFormatter extends AbstractLogFormatter
{
    private static final LogPrinter LOGGER = LogPrinter.createLogger(HiLogFormatter.class);

    /**
     * Built with every flag on, which yields "%1$s %2$d-%3$d/%4$s %5$c %6$s/%7$s: %8$s".
     */
    private final String formatFullString;

    private Project project = null;


    /**
     * Constructor
     *
     * @param inProject idea Projcet object
     */
    public HiLogFormatter(Project inProject)
    {
        formatFullString =  createFormatString(new FormatParams.Builder().build());
        project = inProject;
    }

    /**
     * Get idea Project object
     *
     * @return idea Projcet object
     */
    @Override
    public Project getProject()
    {
        return project;
    }

    @Override
    public String format(@NotNull String fmt, @NotNull HiLogMessage logMessage)
    {
        HiLogHeader header = logMessage.getHeader();
        String message = logMessage.getMessage();
        // A missing header gives an empty line and a warning rather than a partly filled line.
        if (header == null) {
            LOGGER.warn("hilog message header is null.");
            return "";
        }
        return format(fmt, header, message);
    }

    @Override
    public String format(@NotNull String fmt, @NotNull HiLogHeader header, @NotNull String msg)
    {
        String dateTime = header.getTimestamp().toString();
        int processId = header.getPid();
        int threadId = header.getTid();
        String pkgName = header.getPkgName();
        char priorityChar = header.getLogLevel().getPriorityChar();
        String domain = header.getDomain();
        String tag = header.getTag();

        // String.format ignores arguments that a reduced format string never references, so every
        // field can always be passed; Locale.ROOT keeps the output independent of the user's
        // locale.
        return String.format(Locale.ROOT, fmt, dateTime, processId, threadId, pkgName, priorityChar, domain, tag, msg);
    }

    @Override
    public String formatMessage(String message)
    {
        return message;
    }

    @Override
    public String formatPrefix(String prefix)
    {
        return prefix;
    }

    /**
     * Constructing a format string
     *
     * @param params format parameters
     * @return format string
     */
    public static String createFormatString(@NotNull FormatParams params)
    {
        StringBuilder builder = new StringBuilder();
        if (params.getIsShowTime()) {
            builder.append("%1$s");
        }
        // Tid and package name sit inside the pid branch, so turning pid off hides them too,
        // whatever their own flags say.
        if (params.getIsShowPid()) {
            builder.append(" %2$d");
            if (params.getIsShowTid()) {
                builder.append("-%3$d");
            }
            if (params.getIsShowPkgName()) {
                builder.append("/%4$s");
            }
        }
        // The priority character is always emitted, so with every flag off the result is " %5$c
        // %8$s".
        builder.append(" %5$c");
        // Domain only appears together with tag; with tag off the domain flag has no effect and a
        // single space separates priority from message.
        if (params.getIsShowTag()) {
            if (params.getIsShowDomain()) {
                builder.append(" %6$s/%7$s: ");
            }
            else {
                builder.append(" %7$s: ");
            }
        }
        else {
            builder.append(" ");
        }
        builder.append("%8$s");
        return builder.toString();
    }

    /**
     * use default format string to build log string.
     *
     * @param logMessage log message
     *
     * @return format string
     */
    public String fromFullFormatString(@NotNull HiLogMessage logMessage)
    {
        return format(formatFullString, logMessage);
    }

    /**
     * dispose
     */
    public void dispose()
    {
        // After this, getProject returns null, so callers must not use the formatter's project
        // once it is disposed.
        project = null;
    }
}
