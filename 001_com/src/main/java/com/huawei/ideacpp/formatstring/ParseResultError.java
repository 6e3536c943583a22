/*
 * Failed parse result: an error message plus an optional character span in the parsed text, where
 * -1 on either end means no span. get always throws, so callers must check for this type before
 * reading a value.
 */
package com.huawei.ideacpp.formatstring;

import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ParseResultError<T> implements ParseResult<T> {
    @NotNull
    private final String error;
    private final int startIdx;
    private final int endIdx;

    public ParseResultError(@NotNull String error) {
        this(error, -1, -1);
    }

    public ParseResultError(@NotNull String error, int startIdx, int endIdx) {
        this.error = error;
        this.startIdx = startIdx;
        this.endIdx = endIdx;
    }

    public String getError() {
        return error;
    }

    /**
     * Re-types the same error for another result type, keeping message and span, so an error from
     * one sub-parser can be returned by a method with a different result type.
     */
    public <T2> ParseResultError<T2> cast() {
        return new ParseResultError<>(error, startIdx, endIdx);
    }

    @Override
    public T get() {
        throw new IllegalStateException("");
    }

    @Nullable
    public TextRange getRange() {
        if (startIdx == -1 || endIdx == -1) {
            return null;
        } else {
            return new TextRange(startIdx, endIdx);
        }
    }

    public String toString() {
        return "ParseResultError[" + error + "]";
    }
}
