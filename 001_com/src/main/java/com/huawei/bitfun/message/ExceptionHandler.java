/*
 * Turns a throwable raised during lsp4j processing into a ResponseError for the caller. Throwables
 * that are not Exceptions get none. Otherwise the cause from ExceptionUtils.getCause supplies
 * everything: code -1, a trimmed message, and its printed stack trace as UTF-8 text in the data
 * field.
 */
package com.huawei.bitfun.message;

import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.ExceptionUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

import org.eclipse.lsp4j.jsonrpc.messages.ResponseError;
import org.jetbrains.annotations.Nullable;

/**
 * lsp4j异常转换，lsp4j内部会针对lsp处理过程中的异常包装为ResponseError返回给调用方，
 * 可将内部异常信息转换为ResponseError，实现异常信息的正式返回
 *
 */
public class ExceptionHandler implements Function<Throwable, ResponseError> {
    @Override
    @Nullable
    public ResponseError apply(Throwable throwable) {
        if (!(throwable instanceof Exception)) {
            return CodeCheckByPassUtils.getNull();
        }
        Exception exception = (Exception) throwable;
        Exception causeException = ExceptionUtils.getCause(exception);
        ResponseError error = new ResponseError();
        error.setCode(-1);
        String msg = causeException.getMessage();
        // A null or empty message falls back to the class's simple name, e.g.
        // "NullPointerException".
        if (msg == null || msg.isEmpty()) {
            msg = causeException.getClass().getSimpleName();
        }
        String prefix = "Exception: ";
        // lastIndexOf keeps only the text after the final marker. For example,
        // "java.lang.IllegalStateException: bad id" becomes "bad id", and nested prefixes are all
        // dropped.
        int prefixIdx = msg.lastIndexOf(prefix);
        if (prefixIdx >= 0) {
            msg = msg.substring(prefixIdx + prefix.length());
        }
        error.setMessage(msg);
        ByteArrayOutputStream stackTrace = new ByteArrayOutputStream();
        // Autoflush is off, so the explicit flush is what moves buffered text into the byte stream
        // before toByteArray reads it.
        try (PrintWriter stackTraceWriter = new PrintWriter(stackTrace, false, StandardCharsets.UTF_8)) {
            causeException.printStackTrace(stackTraceWriter);
            stackTraceWriter.flush();
        }
        error.setData(new String(stackTrace.toByteArray(), StandardCharsets.UTF_8));
        return error;
    }
}
