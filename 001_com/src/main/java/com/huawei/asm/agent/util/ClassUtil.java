/*
 * Static helpers that convert class names between dotted, slash-separated and L...; descriptor
 * forms; null or empty input yields an empty string instead of an exception.
 */
package com.huawei.asm.agent.util;

/**
 * 类转换工具
 */
public class ClassUtil {
    private static final byte TYPE_CLASS = 76;

    private static final byte CLASS_END = 59;

    private static final int CLASS_NAME_END = 2;

    /**
     * 将以/分隔的类名转换成以.分隔
     *
     * @param name 以/分隔的类名
     * @return 以.分隔的类名
     */
    public static String toDotSeparatedName(String name) {
        if (name == null || "".equals(name)) {
            return "";
        }
        return name.replace("/", ".");
    }

    /**
     * 将以.分隔的类名转换成以/分隔
     *
     * @param name 以.分隔的类名
     * @return 以/分隔的类名
     */
    public static String toSlashSeparatedName(String name) {
        if (name == null || "".equals(name)) {
            return "";
        }
        return name.replace(".", "/");
    }

    /**
     * 将以.分隔的类名转换成字节码格式
     *
     * @param className  以.分隔的类名
     * @return 以;结尾的类名
     */
    public static String toByteCodeClassName(String className) {
        if (className == null || "".equals(className)) {
            return "";
        }
        // For com.a.B this gives Lcom/a/B; and an input already in slash form only gets the added
        // L and ;.
        return "L" + toSlashSeparatedName(className) + ";";
    }

    /**
     * 获取以.为分隔符的类名
     * @param className 以L开头、以;结尾的类名
     * @return 开始和结尾没有L和;的类名，基本类型返回"" Ljava/lang/Object; -> java.lang.Object
     */
    public static String toDotSeparateFullClassName(String className) {
        if (className == null || className.length() <= 1) {
            return "";
        }
        // The first and last characters are removed without checking them, so Ljava/lang/Object;
        // becomes java.lang.Object and a two-character input yields the empty string.
        int endIndex = className.length() - 1;
        if (endIndex < CLASS_NAME_END) {
            return "";
        }
        return toDotSeparatedName(className).substring(1, endIndex);
    }

    /**
     * 获取以/为分隔符的类名
     * @param className 以/分隔的类名
     * @return 开始和结尾没有L和;的非数组类名。 Ljava/lang/Object; ->java/lang/Object
     */
    public static String toSlashSeparateFullClassName(String className) {
        if (className == null || className.length() <= 1) {
            return "";
        }
        // Same stripping with slashes: Lcom.a.B; becomes com/a/B.
        return toSlashSeparatedName(className).substring(1, className.length() - 1);
    }
}
