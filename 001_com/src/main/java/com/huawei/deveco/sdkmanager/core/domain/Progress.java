/*
 * Defines a progress sink that reports text, a fraction and cancellation, and logs at four levels.
 * Implementers supply one plain-string method per level. The default overloads funnel the
 * formatted, bundle-based and throwable variants into that method, logging a throwable as a second
 * message made from its toString(). createSubProgress maps a child's 0–1 fraction onto a slice of
 * this progress's range. It does so by wrapping this object in a ProgressImpl, so text, logging
 * and cancellation still reach the parent.
 */
package com.huawei.deveco.sdkmanager.core.domain;

import com.huawei.deveco.sdkmanager.core.bundle.BundleMessage;
import com.huawei.deveco.sdkmanager.core.exception.ProgressCancelException;

import java.util.Optional;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

/**
 * 下载进度
 *
 */
public interface Progress {
    /**
     * 设置描述
     *
     * @param text 描述
     */
    void setText(String text);

    /**
     * 设置子描述
     *
     * @param text 子描述
     */
    void setSubText(String text);

    /**
     * 设置分数（进度）
     *
     * @param fraction 分数（进度）
     */
    void setFraction(double fraction);

    /**
     * 获取分数（进度）
     *
     * @return 分数（进度）
     */
    double getFraction();

    void cancel();

    /**
     * 检查是否已取消，如果已取消抛出异常
     *
     * @throws ProgressCancelException 进度取消
     */
    default void checkCancelled() throws ProgressCancelException {
        // Long-running loops call this to stop cooperatively, since it throws as soon as
        // isCancelled turns true.
        if (isCancelled()) {
            throw new ProgressCancelException("Progress has been cancelled");
        }
    }

    /**
     * 是否已取消
     *
     * @return 是否已取消
     */
    boolean isCancelled();

    void debug(String msg);

    default void debug(String msg, Throwable throwable) {
        debug(msg);
        // A null throwable logs only the message; otherwise its toString() is logged as a separate
        // line, without a stack trace.
        Optional.ofNullable(throwable).ifPresent(thr -> debug(thr.toString()));
    }

    default void debug(String format, Object... arguments) {
        // SLF4J formatting replaces each {} with the next argument. A trailing Throwable that no
        // placeholder uses comes back as tp.getThrowable(). For example, debug("copy {} failed",
        // path, ex) logs "copy /a failed" and then ex.toString().
        FormattingTuple tp = MessageFormatter.arrayFormat(format, arguments);
        debug(tp.getMessage(), tp.getThrowable());
    }

    default void debug(BundleMessage message) {
        debug(message.getMessage());
    }

    default void debug(BundleMessage message, Throwable throwable) {
        debug(message.getMessage());
        Optional.ofNullable(throwable).ifPresent(thr -> debug(thr.toString()));
    }

    void info(String msg);

    default void info(String msg, Throwable throwable) {
        info(msg);
        Optional.ofNullable(throwable).ifPresent(thr -> info(thr.toString()));
    }

    default void info(String format, Object... arguments) {
        FormattingTuple tp = MessageFormatter.arrayFormat(format, arguments);
        info(tp.getMessage(), tp.getThrowable());
    }

    default void info(BundleMessage message) {
        info(message.getMessage());
    }

    void warn(String msg);

    default void warn(String msg, Throwable throwable) {
        warn(msg);
        Optional.ofNullable(throwable).ifPresent(thr -> warn(thr.toString()));
    }

    default void warn(String format, Object... arguments) {
        FormattingTuple tp = MessageFormatter.arrayFormat(format, arguments);
        warn(tp.getMessage(), tp.getThrowable());
    }

    default void warn(BundleMessage message) {
        warn(message.getMessage());
    }

    default void warn(BundleMessage message, Throwable throwable) {
        warn(message.getMessage());
        Optional.ofNullable(throwable).ifPresent(thr -> warn(thr.toString()));
    }

    void error(String msg);

    default void error(String msg, Throwable throwable) {
        error(msg);
        Optional.ofNullable(throwable).ifPresent(thr -> error(thr.toString()));
    }

    default void error(String format, Object... arguments) {
        FormattingTuple tp = MessageFormatter.arrayFormat(format, arguments);
        error(tp.getMessage(), tp.getThrowable());
    }

    default void error(BundleMessage message) {
        error(message.getMessage());
    }

    default void error(BundleMessage message, Throwable throwable) {
        error(message.getMessage());
        Optional.ofNullable(throwable).ifPresent(thr -> error(thr.toString()));
    }

    /**
     * Maps a child's fraction 0..1 onto the range from the current fraction to max. For example,
     * with the parent at 0.2 and max 0.6, subRange is 0.4. A child setFraction(0.5) sets the
     * parent to 0.2 + 0.5 * 0.4 = 0.4, and the child's getFraction then reads (0.4 - 0.2) / 0.4 =
     * 0.5.
     */
    default Progress createSubProgress(double max) {
        double start = getFraction();
        // A finished parent is returned as it is, so the caller's updates go straight to the
        // parent.
        if (start == 1.0) {
            return this;
        }
        double subRange = max - start;
        // A range outside 0..1, allowing 0.0001 for rounding, is only logged; the child is still
        // created.
        if (subRange < -0.0001 || subRange > 1.0001) {
            debug("Progress subrange out of bounds: " + subRange);
        }

        return new ProgressImpl(this) {
            @Override
            public void setFraction(double subFraction) {
                // When max is at or below the start, subRange is not positive, so child updates
                // are ignored and the child's getFraction reports 0.
                if (subRange > 0) {
                    double subFractionCopy = subFraction;
                    // Clamping keeps the child from pushing the parent outside its slice.
                    subFractionCopy = Math.min(1.0, Math.max(0.0, subFractionCopy));
                    super.setFraction(start + subFractionCopy * subRange);
                }
            }

            @Override
            public double getFraction() {
                double fraction = subRange > 0 ? (super.getFraction() - start) / subRange : 0;
                // Clamped because the parent's fraction may have been moved outside this slice
                // through other paths.
                return Math.min(1.0, Math.max(0.0, fraction));
            }
        };
    }
}
