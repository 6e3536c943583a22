package com.huawei.deveco.panda.watch;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encodings of the watch expressions handed to the transform tools on their command lines.
 */
public final class StringFormatTransform {
    private StringFormatTransform() {
    }

    /**
     * The expression's UTF-8 bytes in Base64, so that it passes as one command-line argument.
     *
     * @param text the expression
     * @return its Base64 form
     */
    public static String stringToBase64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
