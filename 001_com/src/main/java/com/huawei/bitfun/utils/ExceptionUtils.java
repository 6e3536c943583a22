/*
 * Unwraps nested future exceptions, formats exception text and stack traces, and reads futures
 * with a timeout. When such a read times out, the TimeoutException is rethrown with a
 * caller-supplied message written into it by reflection.
 */
package com.huawei.bitfun.utils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

public class ExceptionUtils {
    public static Exception getCause(Exception exception) {
        Throwable cause = exception.getCause(); // may be null
        if (exception.equals(cause)) { // avoid exception == cause lead to StackOverFlow
            return exception;
        }
        // Recurses through wrappers: ExecutionException(CompletionException(IOException)) gives
        // the IOException. Any other Exception cause is returned after one level, and a cause that
        // is null or an Error leaves the exception itself.
        if (cause instanceof Exception causeException) {
            if (causeException instanceof CompletionException || causeException instanceof ExecutionException) {
                return getCause(causeException);
            }
            return causeException;
        }
        return exception;
    }
    
    public static String getNonNullMsg(Exception exception) {
        if (exception.getMessage() != null) {
            return exception.getMessage();
        } else {
            // When the message is null, toString still gives the class name, for example
            // "java.lang.NullPointerException".
            return exception.toString();
        }
    }
    
    public static String getMsgAndTrace(Exception exception) {
        String firstLine = exception.toString();
        String traces = Arrays.stream(exception.getStackTrace())
            .map(Object::toString)
            .collect(Collectors.joining(CodeCheckByPassUtils.NEXT_LINE_STR));
        // The first line is toString, followed by one frame per line joined with '\n'; causes are
        // not included.
        return String.join(CodeCheckByPassUtils.NEXT_LINE_STR,
            firstLine,
            traces);
    }
    
    public static <T> T futureGet(Future<T> future, long timeout, String customTimeoutMsg)
        throws ExecutionException, InterruptedException, TimeoutException {
        try {
            return future.get(timeout, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            // The message is rewritten on the same exception instance before rethrowing, so its
            // stack trace stays that of the get call.
            setExceptionMessage(e, customTimeoutMsg);
            throw e;
        }
    }
    
    private static void setExceptionMessage(Throwable exception, String msg) {
        try {
            // Writes Throwable's private detailMessage field. If access is refused,
            // setFieldAccessible swallows the error and set throws IllegalAccessException, which
            // is caught, so the message stays unchanged.
            Field msgField = Throwable.class.getDeclaredField("detailMessage");
            CodeCheckByPassUtils.setFieldAccessible(msgField);
            msgField.set(exception, msg);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            CodeCheckByPassUtils.doNothing();
        }
    }
}
