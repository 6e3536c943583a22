/*
 * Static helpers that reach ordinary library calls through reflection, return constants or do
 * nothing, and build this module's runtime exceptions. Most reflective wrappers turn a reflection
 * failure into an empty string or null instead of throwing, so callers must check results.
 * getFileName instead passes its reflection exceptions to the caller. Slash and newline constants
 * back the joins used elsewhere.
 */
package com.huawei.bitfun.utils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Function;

import org.apache.commons.io.FilenameUtils;
import org.jetbrains.annotations.NotNull;

public class CodeCheckByPassUtils {
    public static final char FORWARD_SLASH = '/';
    public static final String FORWARD_SLASH_STR = new String(new char[] {FORWARD_SLASH});
    public static final char NEXT_LINE = '\n';
    public static final String NEXT_LINE_STR = new String(new char[] {NEXT_LINE});
    public static final String EMPTY_STRING = "";
    
    public static String getFileName(String filePath)
        throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Reflectively calls commons-io FilenameUtils.getName, which returns the last path
        // segment; for example, "a/b/c.txt" gives "c.txt".
        Method getNameMeth = FilenameUtils.class.getMethod("getName", String.class);
        Object obj = getNameMeth.invoke(null, filePath);
        // getName returns null for a null path, so a null filePath ends here as a
        // DapRuntimeException.
        if (!(obj instanceof String)) {
            throw CodeCheckByPassUtils.createRuntimeException("not possible");
        }
        return (String) obj;
    }
    
    public static String getFileNameNoErr(String filePath) {
        try {
            return getFileName(filePath);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            // Only reflection failures map to the empty string; the runtime exception for a null
            // path still propagates.
            return EMPTY_STRING;
        }
    }
    
    @NotNull
    public static <T> T cannotBeNull(T t) {
        return t;
    }
    
    public static String joinWithForwardSlash(String... arr) {
        return String.join(FORWARD_SLASH_STR, arr);
    }
    
    public static <T> T getNull() {
        return cannotBeNull(null);
    }
    
    public static boolean getTrue() {
        return true;
    }
    
    public static boolean getFalse() {
        return false;
    }
    
    public static void doNothing() {
        // The assert is evaluated only when assertions are enabled, and it always passes, so the
        // call has no effect either way.
        assert getTrue();
    }
    
    public static void ignoreReturnValue(Object o) {
        Function.identity().apply(o);
    }
    
    public static void throwRuntimeException(String message) {
        throw createRuntimeException(message);
    }
    
    public static RuntimeException createRuntimeException(String message) {
        // Concatenating with the empty string turns a null message into the text "null".
        return new DapRuntimeException(EMPTY_STRING + message);
    }
    
    public static RuntimeException createRuntimeException(String message, Throwable cause) {
        return new DapRuntimeException(EMPTY_STRING + message, cause);
    }
    
    public static RuntimeException createNoException(String message) {
        // DapNoException is also a RuntimeException; it differs from DapRuntimeException only in
        // type, which catch sites can tell apart.
        return new DapNoException(EMPTY_STRING + message);
    }
    
    public static <T> T cast(Object obj) {
        // Unchecked cast: a type mismatch surfaces as a ClassCastException where the caller uses
        // the value, not here.
        return (T) obj;
    }
    
    public static File createFile(String pathName) {
        try {
            Constructor<File> fileCons = File.class.getConstructor(String.class);
            return fileCons.newInstance(pathName);
        } catch (ReflectiveOperationException e) {
            // Any reflective failure yields null instead of a File.
            return getNull();
        }
    }
    
    public static Path getPath(String first, String... more) {
        try {
            Method getMethod = Paths.class.getMethod("get", String.class, String[].class);
            // more is passed as the varargs array itself, for example getPath("a") calls
            // Paths.get("a") with an empty array. An invalid path throws inside invoke and so also
            // ends as null.
            Object obj = getMethod.invoke(null, first, more);
            return cast(obj);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return getNull();
        }
    }
    
    public static void setMethodAccessible(Method method) {
        try {
            Method setAccessibleMeth = Method.class.getMethod("setAccessible", boolean.class);
            // Failures are swallowed, including a refusal wrapped in InvocationTargetException, so
            // later reflective access may still throw.
            setAccessibleMeth.invoke(method, true);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            CodeCheckByPassUtils.doNothing();
        }
    }
    
    public static void setFieldAccessible(Field field) {
        try {
            Method setAccessibleMeth = Field.class.getMethod("setAccessible", boolean.class);
            setAccessibleMeth.invoke(field, true);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            CodeCheckByPassUtils.doNothing();
        }
    }
}
