/*
 * Picks the charset used for process output: the JVM default charset on Windows, and UTF-8
 * everywhere else.
 */
package com.huawei.ohos.log.core.utils;

import java.nio.charset.Charset;

/**
 * CharacterUtil
 */
public final class CharacterUtil {
    /**
     * 输出编码
     */
    public static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

    /**
     * 换行
     */
    public static final char LF_CHAR = '\n';

    /**
     * 回车
     */
    public static final char CR_CHAR = '\r';

    /**
     * 获取编码
     *
     * @return Charset
     */
    public static Charset getCharset() {
        if (SystemUtil.isWindows()) {
            return Charset.defaultCharset();
        } else {
            // Systems other than Windows always get the fixed UTF-8 DEFAULT_CHARSET, whatever the
            // JVM default is.
            return DEFAULT_CHARSET;
        }
    }
}
