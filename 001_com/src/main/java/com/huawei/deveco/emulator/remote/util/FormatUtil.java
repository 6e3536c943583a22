/*
 * Replaces the {} placeholders in a message with the given arguments using SLF4J's formatter.
 */
package com.huawei.deveco.emulator.remote.util;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

/**
 * 类描述：格式化工具类
 *
 */
public class FormatUtil {
    /**
     * 方法描述：将message中的{}替换为相应的值
     *
     * @param message {}为占位符
     * @param args    替换值
     * @return 格式化后的字符串
     */
    public static String formatString(String message, Object... args) {
        FormattingTuple tp = MessageFormatter.arrayFormat(message, args);
        // SLF4J treats a trailing Throwable left over after the placeholders as an error, so
        // formatString("a={}", 1, ex) throws here.
        if (tp.getThrowable() != null) {
            throw new IllegalArgumentException(tp.getThrowable());
        } else {
            return tp.getMessage();
        }
    }
}
