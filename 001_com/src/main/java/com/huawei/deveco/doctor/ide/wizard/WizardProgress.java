/*
 * Defines a progress sink for wizard work with a main text, a sub text, a fraction in 0 to 1,
 * cancellation and four log levels. Each log level has one abstract single-string method. The
 * default overloads that take a Throwable or SLF4J-style format arguments all end in that method,
 * so an implementer only supplies the plain string forms. createSubProgress gives a child its own
 * 0 to 1 scale, mapped onto this progress's range from its current fraction up to a given max.
 */
package com.huawei.deveco.doctor.ide.wizard;

import java.util.Optional;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

/**
 * wizard progress interface
 */
public interface WizardProgress {
    void setText(String text);
    void setSubText(String subText);

    /**
     * set progress fraction
     *
     * @param fraction
     *            Range:{@code 0-1}.
     */
    void setFraction(double fraction);

    /**
     * get progress fraction
     *
     * @return Range:{@code 0-1}.
     */
    double getFraction();

    void cancel();

    boolean isCancelled();


    void debug(String msg);

    /**
     * The message is logged first. Then, only when throwable is non-null, its toString() is logged
     * as a second debug line, so no stack trace is written.
     */
    default void debug(String msg, Throwable throwable) {
        debug(msg);

        Optional.ofNullable(throwable).ifPresent(thr -> debug(thr.toString()));
    }

    /**
     * MessageFormatter fills each {} with the next argument, and a trailing Throwable not used by
     * a placeholder comes back as tp.getThrowable(). For example, ("took {} ms", 12) gives "took
     * 12 ms" with a null throwable.
     */
    default void debug(String format, Object... arguments) {
        FormattingTuple tp = MessageFormatter.arrayFormat(format, arguments);
        debug(tp.getMessage(), tp.getThrowable());
    }

    void info(String msg);

    default void info(String msg, Throwable throwable) {
        info(msg);

        Optional.ofNullable(throwable).ifPresent(thr -> info(thr.toString()));
    }

    /**
     * Same reduction as debug: the formatted text is logged, then any trailing Throwable is logged
     * through the single-string info.
     */
    default void info(String format, Object... arguments) {
        FormattingTuple tp = MessageFormatter.arrayFormat(format, arguments);
        info(tp.getMessage(), tp.getThrowable());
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

    void error(String msg);

    default void error(String msg, Throwable throwable) {
        error(msg);

        Optional.ofNullable(throwable).ifPresent(thr -> error(thr.toString()));
    }

    default void error(String format, Object... arguments) {
        FormattingTuple tp = MessageFormatter.arrayFormat(format, arguments);
        error(tp.getMessage(), tp.getThrowable());
    }


    /**
     * <p> Creates a new sub progress.
     *
     * @param max the progress fraction after which the created sub progress
     *            becomes full. Should be {@code >= getFraction()}
     * @return the sub progress instance
     */
    default WizardProgress createSubProgress(double max) {
        // The child's range starts at the fraction reached now, so create the sub progress once
        // this progress has reached the point the child should continue from.
        double start = getFraction();

        // A full progress has no room left, so it is returned itself, and the child's updates then
        // act on it directly.
        if (start == 1) {
            return this;
        }

        double subRange = max - start;

        // A range below zero (max behind the current fraction) or above one is only logged, with a
        // small tolerance for rounding; the child is still created.
        if (subRange < -0.0001 || subRange > 1.0001) {
            debug("WizardProgress subrange out of bounds: " + subRange);
        }

        return new SubProgressImpl(this) {
            @Override
            public void setFraction(double subFraction) {
                // A zero or negative range drops every update. Otherwise the value is clamped to
                // 0..1 and scaled: with start 0.2 and max 0.6, a child value of 0.5 becomes 0.2 +
                // 0.5 * 0.4 = 0.4.
                if (subRange > 0) {
                    subFraction = Math.min(1, Math.max(0, subFraction));
                    super.setFraction(start + subFraction * subRange);
                }
            }

            @Override
            public double getFraction() {
                // This is the inverse of setFraction: 0.4 with start 0.2 and range 0.4 reads back
                // as 0.5. The result is clamped to 0..1, and a non-positive range reads as 0.
                return Math.min(1, Math.max(0, subRange > 0 ? (super.getFraction() - start) / subRange : 0));
            }
        };
    }
}
