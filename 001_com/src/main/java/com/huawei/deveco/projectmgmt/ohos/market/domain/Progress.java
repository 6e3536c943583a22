package com.huawei.deveco.projectmgmt.ohos.market.domain;

import java.util.Optional;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

/**
 * 进度条
 *
 */
public interface Progress {
    /**
     * 进度主文字域设置
     *
     * @param text text
     */
    void setText(String text);

    /**
     * 进度子文字域设置
     *
     * @param text text
     */
    void setSubText(String text);

    /**
     * 设置progress的step值
     *
     * @param fraction fraction
     */
    void setFraction(double fraction);

    /**
     * 获取progress的step值
     *
     * @return double
     */
    double getFraction();

    /**
     * 取消进度操作
     */
    void cancel();

    /**
     * 检测进度是否被取消
     */
    default void checkCancelled() throws ProgressCancelException {
        // The exception is unchecked, so long tasks can poll at safe points and unwind without
        // declaring it.
        if (isCancelled()) {
            throw new ProgressCancelException("Progress has been cancelled");
        }
    }

    /**
     * 检测progress的取消状态
     *
     * @return boolean
     */
    boolean isCancelled();

    /**
     * 打印debug日志
     *
     * @param msg debug msg
     */
    void debug(String msg);

    /**
     * 打印debug日志
     *
     * @param msg       debug msg
     * @param throwable 异常
     */
    default void debug(String msg, Throwable throwable) {
        // A throwable is logged only as its localized message, on a second line, with no stack
        // trace. When it is null, only msg is logged.
        debug(msg);
        if (throwable != null) {
            debug(throwable.getLocalizedMessage());
        }
    }

    /**
     * 打印debug日志
     *
     * @param format   debug msg template
     * @param argArray 替换参数列表
     */
    default void debug(String format, Object... argArray) {
        // MessageFormatter fills {} placeholders. A trailing Throwable left unused by the
        // placeholders becomes tp.getThrowable(). For example, ("copy {} failed", "a", ex) logs
        // "copy a failed" and then ex's message.
        FormattingTuple tp = MessageFormatter.arrayFormat(format, argArray);
        debug(tp.getMessage(), tp.getThrowable());
    }

    /**
     * 打印info日志
     *
     * @param msg msg
     */
    void info(String msg);

    /**
     * 打印info日志
     *
     * @param msg       info msg
     * @param throwable 异常
     */
    default void info(String msg, Throwable throwable) {
        info(msg);
        Optional.ofNullable(throwable).ifPresent(thr -> info(throwable.getLocalizedMessage()));
    }

    /**
     * 打印info日志
     *
     * @param format   info msg template
     * @param argArray 替换参数列表
     */
    default void info(String format, Object... argArray) {
        FormattingTuple tp = MessageFormatter.arrayFormat(format, argArray);
        info(tp.getMessage(), tp.getThrowable());
    }

    /**
     * 打印warn日志
     *
     * @param msg msg
     */
    void warn(String msg);

    /**
     * 打印warn日志
     *
     * @param msg       warn msg
     * @param throwable 异常
     */
    default void warn(String msg, Throwable throwable) {
        warn(msg);
        Optional.ofNullable(throwable).ifPresent(thr -> warn(throwable.getLocalizedMessage()));
    }

    /**
     * 打印warn日志
     *
     * @param format   warn msg template
     * @param argArray 替换参数列表
     */
    default void warn(String format, Object... argArray) {
        FormattingTuple tp = MessageFormatter.arrayFormat(format, argArray);
        warn(tp.getMessage(), tp.getThrowable());
    }

    /**
     * 打印error日志
     *
     * @param msg msg
     */
    void error(String msg);

    /**
     * 打印error日志
     *
     * @param msg       error msg
     * @param throwable 异常
     */
    default void error(String msg, Throwable throwable) {
        error(msg);
        Optional.ofNullable(throwable).ifPresent(thr -> error(throwable.getLocalizedMessage()));
    }

    /**
     * 打印error日志
     *
     * @param format   error msg template
     * @param argArray 替换参数列表
     */
    default void error(String format, Object... argArray) {
        FormattingTuple tp = MessageFormatter.arrayFormat(format, argArray);
        error(tp.getMessage(), tp.getThrowable());
    }

    /**
     * 创建子集progress
     *
     * @param progressMax 最大的progress
     * @return SubProgress
     */
    default Progress createSubProgress(double progressMax) {
        // Maps the child's 0..1 onto [start, progressMax] of this progress. For example, start 0.2
        // and max 0.6 give subRange 0.4, and a child value of 0.5 sets the parent to 0.4.
        final double start = getFraction();

        // Already complete
        if (start == 1) {
            // The result is this progress itself, so the caller's fractions are written as
            // absolute values.
            return this;
        }

        // Verify progress
        final double subRange = progressMax - start;
        // An out-of-range subRange only logs a warning, and the sub-progress is still created. The
        // 0.0001 margin absorbs floating-point rounding.
        if (subRange < -0.0001 || subRange > 1.0001) {
            warn("Progress subrange out of bounds: " + subRange);
        }

        // Every call except fraction handling (text, logs, cancel) passes straight to the parent.
        return new WrappedProgress(this) {
            @Override
            public void setFraction(double subFraction) {
                // Unknown progress?
                if (subRange <= 0) {
                    // When progressMax is at or below start, updates are ignored and the parent
                    // keeps its value.
                    return;
                }

                // The value is clamped, so the parent never moves outside [start, progressMax].
                subFraction = Math.min(1, Math.max(0, subFraction));
                super.setFraction(start + subFraction * subRange);
            }

            @Override
            public double getFraction() {
                // This is the inverse mapping, clamped to 0..1. With start 0.2 and subRange 0.4, a
                // parent at 0.4 reads as 0.5. It reads 0 when subRange <= 0.
                return Math.min(1, Math.max(0, subRange > 0 ? (super.getFraction() - start) / subRange : 0));
            }
        };
    }
}
