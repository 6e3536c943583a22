package com.huawei.deveco.build.ohos.service;

import org.jetbrains.annotations.NotNull;

/**
 * language enum
 *
 */
public enum Language {
    /**
     * ets language
     */
    ETS("ets"),

    /**
     * js language
     */
    JS("js");

    /**
     * Lowercase language name returned by getValue, such as "ets" for ETS.
     */
    private final String value;

    Language(String value) {
        this.value = value;
    }

    /**
     * get language configuration
     *
     * @return language configuration
     */
    @NotNull
    public String getValue() {
        return value;
    }
}
