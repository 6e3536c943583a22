package com.huawei.deveco.projectmgmt.ohos.utils;

import java.text.Normalizer;

/**
 * Brings text typed or read from outside (paths, names) to one Unicode form before it is checked or
 * used, so that look-alike compositions of the same characters compare equal.
 */
public final class StringNormalizer {
    private StringNormalizer() {
    }

    /**
     * The NFKC form of the text; null stays null.
     */
    public static String normalize(String text) {
        return text == null ? null : Normalizer.normalize(text, Normalizer.Form.NFKC);
    }
}
